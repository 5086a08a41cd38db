/*
 * Requests a refund for a delivery request, given an email address, and returns a ticket.
 */
package cpdt.domain.common;

import cpdt.domain.dr.RefundServiceTicket;

public interface RefundRequestService {

    RefundServiceTicket requestRefund(DeliveryRequestId deliveryRequestId, String email);
}
