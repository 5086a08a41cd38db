/*
 * Service-level refund request that adds no logic of its own and hands each call straight to the
 * injected DAO.
 */
package cpdt.client.labelcancellation.impl;

import cpdt.client.labelcancellation.dao.RefundRequestDao;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.RefundRequestService;
import cpdt.domain.dr.RefundServiceTicket;

public class RefundRequestServiceImpl implements RefundRequestService{
    private RefundRequestDao refundRequestDao;

    @Override
    public RefundServiceTicket requestRefund(DeliveryRequestId deliveryRequestId, String email) {
        return refundRequestDao.requestRefund(deliveryRequestId, email);
    }

    /**
     * Must be called before requestRefund, because the DAO field is null until then.
     */
    public void setRefundRequestDao(RefundRequestDao refundRequestDao) {
        this.refundRequestDao = refundRequestDao;
    }
}
