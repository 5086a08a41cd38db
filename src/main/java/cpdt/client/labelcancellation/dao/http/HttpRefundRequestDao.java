/*
 * Sends refund requests over HTTP. The customer and workgroup path values come from the inherited
 * client state, and the call goes to the injected ship remote service.
 */
package cpdt.client.labelcancellation.dao.http;

import cpdt.client.labelcancellation.dao.RefundRequestDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.RefundServiceTicket;

import java.util.Objects;

public class HttpRefundRequestDao extends HttpDao<Object> implements RefundRequestDao {
    private RefundRequestShipRemoteService refundRequestShipRemoteService;

    @Override
    public RefundServiceTicket requestRefund(DeliveryRequestId deliveryRequestId, String email) {
        // Objects.toString with a null default passes an absent value on as null, not as the text
        // "null".
        return refundRequestShipRemoteService.requestRefund(
                Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null),
                Objects.toString(deliveryRequestId, null),
                email
                );
    }

    /**
     * Must be set before requestRefund is called, because that method uses this field.
     */
    public void setRefundRequestShipRemoteService(RefundRequestShipRemoteService refundRequestShipRemoteService) {
        this.refundRequestShipRemoteService = refundRequestShipRemoteService;
    }
}
