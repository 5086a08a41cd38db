package cpdt.client.dr.publish;

import cpdt.client.dr.service.DeliveryRequestSharingPolicy;
import cpdt.client.dr.service.StorageState;
import cpdt.domain.dr.DeliveryRequest;

public interface PublishPolicyService
{
    /**
     * Policy that isReadyToShare applies to DRs in the categories supported for queued publishing.
     */
    DeliveryRequestSharingPolicy getSharingPolicy();
    void setSharingPolicy(DeliveryRequestSharingPolicy sharingPolicy);

    /**
     * Determines whether specified <code>DR</code> is ready to be shared
     * with the Customer(s) based on the current sharingPolicy as well as current
     * storage state.
     */
    boolean isReadyToShare(DeliveryRequest dr, StorageState storageState);

    /**
     * Determine whether the specified <code>DR</code> is in a category
     * that is supported for Queued Publishing (i.e. "hands free" shipping as
     * well as OSS will be).
     * 
     */
    boolean isQueuedPublishSupported(DeliveryRequest dr);
}
