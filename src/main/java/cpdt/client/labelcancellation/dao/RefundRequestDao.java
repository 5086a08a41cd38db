/*
 * Declares the one operation for asking that a delivery request be refunded, which returns a
 * ticket.
 */
package cpdt.client.labelcancellation.dao;

import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.RefundServiceTicket;

public interface RefundRequestDao {
    RefundServiceTicket requestRefund(DeliveryRequestId deliveryRequestId, String email);
}
