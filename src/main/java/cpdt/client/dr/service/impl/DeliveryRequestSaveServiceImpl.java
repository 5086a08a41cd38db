/*
 * Stores delivery requests, either locally as drafts or through a queued or direct save. Draft
 * create and update normalize and validate before writing locally, but a draft in a
 * CONVERT_FROM_DRAFT category is routed through the full save path. save lets the publish policy
 * choose the path. The queued path writes locally or updates the server depending on storage
 * state, then may ask for publishing. The direct path writes to the server and then deletes the
 * local copy.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.dao.RemoteDeliveryRequestDao;
import cpdt.client.dr.publish.Priority;
import cpdt.client.dr.publish.PublishPolicyService;
import cpdt.client.dr.publish.PublishRequestService;
import cpdt.client.dr.service.DeliveryRequestNormalizeService;
import cpdt.client.dr.service.DeliveryRequestSaveService;
import cpdt.client.dr.service.StorageState;
import cpdt.client.dr.service.StorageStateService;
import cpdt.client.exception.ClientCommonException;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.validation.DeliveryRequestValidator;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class DeliveryRequestSaveServiceImpl implements DeliveryRequestSaveService {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Drafts in these categories go through the full save, which replaces DRAFT with ACCEPTED or
     * REJECTED.
     */
    private static final ProductCategory[] CONVERT_FROM_DRAFT = { ProductCategory.getInstance("SHP"),
            ProductCategory.getInstance("FM") };
    private LocalDeliveryRequestDao localDeliveryRequestDao;
    private RemoteDeliveryRequestDao remoteDeliveryRequestDao;
    private DeliveryRequestValidator deliveryRequestValidator;
    private DeliveryRequestNormalizeService drNormalizeService;
    private PublishPolicyService publishPolicyService;
    private PublishRequestService publishRequestService;
    private StorageStateService storageStateService;

    /**
     * Normalization and validation run before the status change. A NEW request is stored as DRAFT;
     * if the local create fails, the original status is restored on the caller's object before the
     * exception is rethrown.
     */
    @Override
    public void createDraftDeliveryRequest(DeliveryRequest deliveryRequest) {
        drNormalizeService.normalizeDr(deliveryRequest);
        deliveryRequestValidator.validate(deliveryRequest);

        DeliveryRequestStatus originalStatus = deliveryRequest.getStatus();
        if (DeliveryRequestStatus.NEW.equals(deliveryRequest.getStatus())) {
            deliveryRequest.setStatus(DeliveryRequestStatus.DRAFT);
        }
        try {

            localDeliveryRequestDao.create(deliveryRequest);

            logger.debug("createDraftDeliveryRequest() - Created Draft DeliveryRequest = {}", deliveryRequest);
        } catch (DataIntegrityViolationException | DataRetrievalFailureException e) {
            deliveryRequest.setStatus(originalStatus);
            throw e;
        }
    }

    /**
     * Accepts only DRAFT requests and throws IllegalArgumentException otherwise. Drafts in SHP or
     * FM go through updateDeliveryRequest and save, so they can leave DRAFT status. Other drafts
     * are normalized, validated and updated locally.
     */
    @Override
    public void updateDraftDeliveryRequest(DeliveryRequest deliveryRequest) {

        if (!DeliveryRequestStatus.DRAFT.equals(deliveryRequest.getStatus())) {
            throw new IllegalArgumentException("unexpected status:" + deliveryRequest.getStatus());
        }

        if (Arrays.asList(CONVERT_FROM_DRAFT).contains(deliveryRequest.getCategory())) {
            updateDeliveryRequest(deliveryRequest);
        } else {
            drNormalizeService.normalizeDr(deliveryRequest);
            deliveryRequestValidator.validate(deliveryRequest);

            localDeliveryRequestDao.update(deliveryRequest);
        }
    }

    @Override
    public void save(DeliveryRequest deliveryRequest, Priority priority) {
        // The policy decides per request whether the queued path applies.
        if (publishPolicyService.isQueuedPublishSupported(deliveryRequest)) {
            saveWithQueue(deliveryRequest, priority);
        } else {
            saveWithoutQueue(deliveryRequest);
        }
    }

    /**
     * Processes a queued save. The storage state is read before any change is made.
     */
    private void saveWithQueue(DeliveryRequest deliveryRequest, Priority priority) {
        DeliveryRequestId drID = deliveryRequest.getId();
        DeliveryRequestStatus origDRStatus = deliveryRequest.getStatus();
        boolean serverUpdate = false;
        StorageState storageState = storageStateService.getStorageState(drID);

        drNormalizeService.normalizeDr(deliveryRequest);
        // Requests in DRAFT, NEW, REJECTED or ACCEPTED status have their old messages cleared and
        // are validated again. The status then becomes REJECTED if the validator added messages,
        // or ACCEPTED if it added none. A draft outside CONVERT_FROM_DRAFT keeps DRAFT. For
        // example, a DRAFT request in FM with no messages becomes ACCEPTED.
        if (DeliveryRequestStatus.DRAFT.equals(origDRStatus) || DeliveryRequestStatus.NEW.equals(origDRStatus)
                || DeliveryRequestStatus.REJECTED.equals(origDRStatus) || DeliveryRequestStatus.ACCEPTED.equals(origDRStatus)) {
            deliveryRequest.setMessages(new ArrayList<>());
            deliveryRequestValidator.validate(deliveryRequest);

            if (!DeliveryRequestStatus.DRAFT.equals(origDRStatus)
                    || Arrays.asList(CONVERT_FROM_DRAFT).contains(deliveryRequest.getCategory())) {
                deliveryRequest.setStatus(deliveryRequest.hasMessages() ? DeliveryRequestStatus.REJECTED
                        : DeliveryRequestStatus.ACCEPTED);
            }
        }

        // LOCAL updates the local copy. REMOTE attempts a server update only for statuses other
        // than DRAFT and NEW. IN_TRANSIT and any other state throw IllegalStateException.
        switch (storageState) {
            case LOCAL:
                localDeliveryRequestDao.update(deliveryRequest);
                break;
            case REMOTE:
                if (!DeliveryRequestStatus.DRAFT.equals(origDRStatus) && !DeliveryRequestStatus.NEW.equals(origDRStatus)) {
                    try {
                        remoteDeliveryRequestDao.update(deliveryRequest);
                        // Set only after the server accepts the update. A
                        // DataRetrievalFailureException, which the code treats as not found,
                        // leaves it false.
                        serverUpdate = true;
                    } catch (DataRetrievalFailureException e) {
                        // not found;
                    }
                }

                // If the request was not written to the server, it is created locally and the
                // state is switched to LOCAL, so the publish check below sees where it now lives.
                if (!serverUpdate) {
                    localDeliveryRequestDao.create(deliveryRequest);
                    storageState = StorageState.LOCAL;
                    logger.debug("createDeliveryRequest() - Saved locally DeliveryRequest = {}", deliveryRequest);
                }

                break;
            case IN_TRANSIT:
                throw new IllegalStateException();
            default:
                throw new IllegalStateException();
        }

        // Publishing is requested only when the server was not updated directly. If the request
        // fails, the caller's object gets back its status from before the call, and the exception
        // is rethrown.
        if (!serverUpdate && publishPolicyService.isReadyToShare(deliveryRequest, storageState)) {
            try {
                publishRequestService.requestPublish(drID, priority);
            } catch (ClientCommonException ex) {
                deliveryRequest.setStatus(origDRStatus);
                throw ex;
            }
        }

    }

    /**
     * Writes to the server without normalizing or validating. NEW and DRAFT requests are created
     * on the server. Others are updated, and if the server reports the request was not found, it
     * is created instead.
     */
    private void saveWithoutQueue(DeliveryRequest deliveryRequest) {
        DeliveryRequestStatus origDRStatus = deliveryRequest.getStatus();

        if (DeliveryRequestStatus.NEW.equals(origDRStatus) || DeliveryRequestStatus.DRAFT.equals(origDRStatus)) {
            remoteDeliveryRequestDao.create(deliveryRequest);
        } else {
            try {
                remoteDeliveryRequestDao.update(deliveryRequest);
            } catch (DataRetrievalFailureException d) {
                remoteDeliveryRequestDao.create(deliveryRequest);
            }

        }

        try {
            // The local copy is deleted after the server write, and an integrity violation on
            // delete is ignored.
            localDeliveryRequestDao.delete(deliveryRequest.getId());
        } catch (DataIntegrityViolationException e) {
            // ignored
        }
    }

    @Override
    public void updateDeliveryRequest(DeliveryRequest deliveryRequest) throws ClientCommonException {
        // Always uses Normal priority. This is also the path that updateDraftDeliveryRequest takes
        // for SHP and FM drafts.
        save(deliveryRequest, Priority.Normal);
    }

    /**
     * @param localDeliveryRequestDao
     *            the localDeliveryRequestDao to set
     */
    public void setLocalDeliveryRequestDao(LocalDeliveryRequestDao localDeliveryRequestDao) {
        this.localDeliveryRequestDao = localDeliveryRequestDao;
    }

    /**
     * @param remoteDeliveryRequestDao
     *            the remoteDeliveryRequestDao to set
     */
    public void setRemoteDeliveryRequestDao(RemoteDeliveryRequestDao remoteDeliveryRequestDao) {
        this.remoteDeliveryRequestDao = remoteDeliveryRequestDao;
    }

    /**
     * @param deliveryRequestValidator
     *            the deliveryRequestValidator to set
     */
    public void setDeliveryRequestValidator(DeliveryRequestValidator deliveryRequestValidator) {
        this.deliveryRequestValidator = deliveryRequestValidator;
    }

    /**
     * @param drNormalizeService
     *            the drNormalizeService to set
     */
    public void setDrNormalizeService(DeliveryRequestNormalizeService drNormalizeService) {
        this.drNormalizeService = drNormalizeService;
    }

    /**
     * @param publishPolicyService
     *            the publishPolicyService to set
     */
    public void setPublishPolicyService(PublishPolicyService publishPolicyService) {
        this.publishPolicyService = publishPolicyService;
    }

    /**
     * @param publishRequestService
     *            the publishRequestService to set
     */
    public void setPublishRequestService(PublishRequestService publishRequestService) {
        this.publishRequestService = publishRequestService;
    }

    /**
     * @param storageStateService
     *            the storageStateService to set
     */
    public void setStorageStateService(StorageStateService storageStateService) {
        this.storageStateService = storageStateService;
    }

}
