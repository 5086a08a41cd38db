/*
 * Decides whether a delivery request may be shared with customers from its storage state, its
 * status, its product category and a settable sharing policy. isReadyToShare relies on
 * isQueuedPublishSupported, and the DAO is used only to look up the storage state when the caller
 * passes none.
 */
package cpdt.client.dr.publish.impl;

import cpdt.client.dr.publish.PublishPolicyService;
import cpdt.client.dr.service.DeliveryRequestSharingPolicy;
import cpdt.client.dr.service.StorageState;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;

public class PublishPolicyServiceImpl implements PublishPolicyService {
    private static final ProductCategory SHIPPING_CATEGORY = ProductCategory
                    .getInstance("SHP");
    private static final ProductCategory OSS_CATEGORY = ProductCategory
                    .getInstance("OSS");
    private final PublishDao publishDao;
    /**
     * Default policy; the setter can replace it at any time, and isReadyToShare reads it again on
     * every call.
     */
    private DeliveryRequestSharingPolicy sharingPolicy = DeliveryRequestSharingPolicy.SHARE_AFTER_CREATION;

    public PublishPolicyServiceImpl(PublishDao publishDao) {
        this.publishDao = publishDao;
    }

    public DeliveryRequestSharingPolicy getSharingPolicy() {
        return sharingPolicy;
    }

    public void setSharingPolicy(DeliveryRequestSharingPolicy sharingPolicy) {
        this.sharingPolicy = sharingPolicy;
    }

    /**
     * The checks run in order: a state other than LOCAL gives false, DRAFT gives false, a category
     * outside the two queued categories gives true, and only then does the policy decide. For
     * example, a LOCAL PRINTED request in one of the two categories is ready under either policy,
     * while a LOCAL request in those categories whose status is not DRAFT, PRINTED or PROCESSED is
     * ready only under SHARE_AFTER_CREATION.
     */
    public boolean isReadyToShare(DeliveryRequest dr, StorageState storageState) {
        // A null state makes the method read the stored state for the request's id from the DAO.
        if (storageState == null) {
            storageState = publishDao.getStorageState(dr.getId());
        }

        if (storageState != StorageState.LOCAL) {
            return false;
        }

        DeliveryRequestStatus status = dr.getStatus();
        if (DeliveryRequestStatus.DRAFT.equals(status)) {
            return false;
        }

        if (!isQueuedPublishSupported(dr)) {
            return true;
        }

        switch (getSharingPolicy()) {
        case SHARE_AFTER_CREATION:
            return true;
        case SHARE_AFTER_PRINTING:
            if (DeliveryRequestStatus.PRINTED.equals(status)) {
                return true;
            }
            if (DeliveryRequestStatus.PROCESSED.equals(status)) {
                return true;
            }
            return false;
        default:
            throw new IllegalStateException("Unknown sharing policy "
                            + getSharingPolicy());
        }

    }

    public boolean isQueuedPublishSupported(DeliveryRequest dr) {
        // True only when the category equals one of the two instances obtained from
        // ProductCategory.getInstance above.
        if (!SHIPPING_CATEGORY.equals(dr.getCategory())
                        && !OSS_CATEGORY.equals(dr.getCategory())) {
            return false;
        }
        return true;
    }
}
