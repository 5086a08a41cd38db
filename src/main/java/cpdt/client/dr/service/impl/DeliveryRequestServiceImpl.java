/*
 * Gives the client access to delivery requests held either in the local client database or on the
 * server, hiding which store holds each one. Lookups try the local DAO first and fall back to the
 * remote DAO when the local one throws DataRetrievalFailureException. Create and update go through
 * the save service and then raise a DRSAVE notification. Printing validates status, applies
 * workgroup output preferences, saves at high priority, requires ACCEPTED and then queues the
 * print. The blocking getters first wait for the publish queue, then poll the request a configured
 * number of times with a fixed sleep between tries. Collaborators are injected through setters.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.customer.service.CustomerService;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.dao.RemoteDeliveryRequestDao;
import cpdt.client.dr.publish.Priority;
import cpdt.client.dr.publish.PublishRequestService;
import cpdt.client.dr.service.DeliveryRequestNormalizeService;
import cpdt.client.dr.service.DeliveryRequestPrintService;
import cpdt.client.dr.service.DeliveryRequestSaveService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DrImportFinalizer;
import cpdt.client.dr.service.DrImporter;
import cpdt.client.dr.service.PrePrintProcessor;
import cpdt.client.dr.service.StorageState;
import cpdt.client.dr.service.StorageStateService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationType;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationService;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.recon.OSSOrderInfo;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.remote.async2.SimpleEntityFetcherService;
import cpdt.client.remote.impl.ServerDisconnectedException;
import cpdt.client.state.ClientState;
import cpdt.client.util.EntityAccessor;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.DeliverySpecificationType;
import cpdt.domain.dr.ItemSpecification;
import cpdt.domain.dr.PricingResult;
import cpdt.domain.dr.pricing.PriceQuote;
import cpdt.domain.dr.pricing.PricingResultSource;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.preference.PreferenceSet;
import cpdt.domain.shipping.ShippingConst;
import cpdt.domain.validation.DeliveryRequestValidator;
import cpdt.entityinitialization.dr.DeliveryRequestInitializer;
import cpdt.entityinitialization.dr.DeliveryRequestInitializerRegistry;
import cpdt.rule.util.ApplicationMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.transaction.annotation.Transactional;

/**
 * Also serves as a PricingResultSource through getPricingResult, and as an EntityAccessor through
 * get and getEntityClass.
 */
public class DeliveryRequestServiceImpl implements
		DeliveryRequestService, PricingResultSource,
		EntityAccessor<DeliveryRequestId, DeliveryRequest> {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Polling limits shared by both blocking getters. With the defaults of 20 tries and 1000 ms,
	 * polling after publish lasts about 20 seconds plus the time spent fetching.
	 */
	private int blockingGetDRMaxTries = 20;
	private long blockingGetDRSleepTime = 1000;

	private RemoteDeliveryRequestDao remoteDeliveryRequestDao;
	private LocalDeliveryRequestDao localDeliveryRequestDao;
	private DeliveryRequestValidator deliveryRequestValidator;
	private PublishRequestService publishRequestService;
	private ClientState clientState;
	private NotificationService notificationService;
	private JavaXMLMapper javaXMLMapper;
	private IDGenerator idGenerator;
	private DeliveryRequestInitializerRegistry initializerRegistry;
	private WorkgroupService workgroupService;
	/**
	 * This default fetcher is used unless the autowired setter further down replaces it.
	 */
	private EntityFetcherService<DeliveryRequestId, DeliveryRequest> entityFetcherService = new SimpleEntityFetcherService<DeliveryRequestId, DeliveryRequest>();
	private CustomerService customerService;
	private DeliveryRequestNormalizeService drNormalizeService;
	private DeliveryRequestSaveService drSaveService;
	private DeliveryRequestPrintService drPrintService;
	private StorageStateService storageStateService;
	private OperatingModeService operatingModeService;
	/**
	 * Stays null when no PrePrintProcessor beans exist, because the setter's autowiring is
	 * optional; saveAndPrint checks for null before iterating.
	 */
	private PrePrintProcessor[] prePrintProcessors;

	public void setRemoteDeliveryRequestDao(
            RemoteDeliveryRequestDao remoteDeliveryRequestDao) {
        this.remoteDeliveryRequestDao = remoteDeliveryRequestDao;
    }

	@Autowired(required=false)
	public void setPrePrintProcessors(
            PrePrintProcessor[] prePrintProcessors) {
        this.prePrintProcessors = prePrintProcessors;
    }

	public void setLocalDeliveryRequestDao(
			LocalDeliveryRequestDao localDeliveryRequestDao) {
		this.localDeliveryRequestDao = localDeliveryRequestDao;
	}

	public void setDrPrintService(DeliveryRequestPrintService drPrintService) {
		this.drPrintService = drPrintService;
	}

	public void setDrNormalizeService(DeliveryRequestNormalizeService drNormalizeService) {
		this.drNormalizeService = drNormalizeService;
	}

	public void setCustomerService(CustomerService customerService) {
		this.customerService = customerService;
	}

	public void setDrSaveService(DeliveryRequestSaveService drSaveService) {
		this.drSaveService = drSaveService;
	}

	public void setPublishRequestService(
			PublishRequestService publishRequestService) {
		this.publishRequestService = publishRequestService;
	}

	public void setStorageStateService(StorageStateService storageStateService) {
		this.storageStateService = storageStateService;
	}

	public void setOperatingModeService(OperatingModeService operatingModeService) {
		this.operatingModeService = operatingModeService;
	}

	public DeliveryRequestPrintService getDrPrintService() {
		return drPrintService;
	}

	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	public void setJavaXMLMapper(JavaXMLMapper javaXMLMapper) {
		this.javaXMLMapper = javaXMLMapper;
	}

	public void setIdGenerator(IDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	public void setBlockingGetDRMaxTries(int blockingGetDRMaxTries) {
		this.blockingGetDRMaxTries = blockingGetDRMaxTries;
	}

	public void setBlockingGetDRSleepTime(long blockingGetDRSleepTime) {
		this.blockingGetDRSleepTime = blockingGetDRSleepTime;
	}

	public void setInitializerRegistry(
            DeliveryRequestInitializerRegistry initializerRegistry) {
        this.initializerRegistry = initializerRegistry;
    }

	public void setWorkgroupService(WorkgroupService workgroupService) {
		this.workgroupService = workgroupService;
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setDeliveryRequestValidator(
	        DeliveryRequestValidator deliveryRequestValidator) {
		this.deliveryRequestValidator = deliveryRequestValidator;
	}

	/**
	 * Each id is tried locally one at a time; ids the local DAO can't find are collected and
	 * fetched from the server in a single batch call. For example, ids A, B and C with only B
	 * missing locally give local A and C plus one remote fetch of {B}. The result is a HashSet, so
	 * input order is lost and equal requests collapse into one.
	 */
	@Override
	public Collection<DeliveryRequest> getDeliveryRequests(
	        Collection<DeliveryRequestId> ids) {
		Set<DeliveryRequest> drs = new HashSet<DeliveryRequest>(ids.size());
		Set<DeliveryRequestId> remoteDrIds = new HashSet<DeliveryRequestId>();
		for (DeliveryRequestId id : ids) {
			try {
				DeliveryRequest localDr = localDeliveryRequestDao.get(id);
				drs.add(localDr);
			} catch (DataRetrievalFailureException e) {
				remoteDrIds.add(id);
			}
		}
		drs.addAll(entityFetcherService.getAll(remoteDrIds, remoteDeliveryRequestDao, 0));
		return drs;
	}

	@Override
	public cpdt.domain.dr.DeliveryRequest getLocalDeliveryRequest(
	        DeliveryRequestId id) {
		return localDeliveryRequestDao.get(id);
	}

	/**
	 * If neither store has the id, the result is a ClientCommonException with
	 * DELIVERY_REQUEST_NOT_FOUND and the id's text; any other exception from either DAO propagates
	 * unchanged.
	 */
	@Override
	public DeliveryRequest getDeliveryRequest(DeliveryRequestId id)
	        throws ClientCommonException {
		DeliveryRequest dr = null;
		try {
			dr = getLocalDeliveryRequest(id);
			logger.debug("getDeliveryRequest() - DeliveryRequest = {} is found in the client DB", dr);
		} catch (DataRetrievalFailureException e) {
			try {
				dr = remoteDeliveryRequestDao.get(id);
				logger.debug("getDeliveryRequest() - DeliveryRequest = {} is found on the server", dr);
			} catch (DataRetrievalFailureException e1) {
				logger.error("getDeliveryRequest() - DeliveryRequest with id = {} is not found", id);
				throw new ClientCommonException(ClientCommonExceptionId.DELIVERY_REQUEST_NOT_FOUND, id.toString());
			}
		}
		return dr;
	}

	/**
	 * Runs the full pricing call, so the request is normalized and its messages and pricing result
	 * are overwritten as a side effect. pricing always returns exactly one quote, so get(0) can't
	 * fail. The pricing result is returned only when the quote carries no messages; otherwise the
	 * result is null.
	 */
	public PricingResult getPricingResult(DeliveryRequest dr) {
		PriceQuote priceQuote = pricing(dr).get(0);
		if (priceQuote.getMessages().isEmpty()) {
			return priceQuote.getPricingResult();
		} else {
			return null;
		}
	}

	/**
	 * Normalization must come before the server call so the server prices the normalized request.
	 * The single quote's messages and result are copied onto the request, and the quote is wrapped
	 * in a one-element list so it has the same shape as priceShopping.
	 */
	@Override
	public List<PriceQuote> pricing(DeliveryRequest deliveryRequest) {
		drNormalizeService.normalizeDr(deliveryRequest);

		PriceQuote quote = remoteDeliveryRequestDao.pricing(deliveryRequest);
		deliveryRequest.setMessages(quote.getMessages());
		deliveryRequest.setPricingResult(quote.getPricingResult());

		List<PriceQuote> quoteList = new ArrayList<PriceQuote>(1);
		quoteList.add(quote);
		return quoteList;
	}

	@Override
	public List<PriceQuote> priceShopping(DeliveryRequest deliveryRequest) {
		drNormalizeService.normalizeDr(deliveryRequest);
		return remoteDeliveryRequestDao.priceShopping(deliveryRequest);
	}

	@Override
	public DeliveryRequest newDeliveryRequest(ProductCategory category) {
		DeliveryRequestId id = new DeliveryRequestId(idGenerator.getNewId());
		DeliveryRequest deliveryRequest = new DeliveryRequest(id);
		deliveryRequest.setCategory(category);
		deliveryRequest.setStatus(DeliveryRequestStatus.NEW);
		logger.debug("newDeliveryRequest() - New DeliveryRequest = {} is instantiated", deliveryRequest);
		return deliveryRequest;
	}

	@Override
	public DeliveryRequest newDeliveryRequestFromTemplate(DeliveryRequest dr) {
		String xmlDr = javaXMLMapper.getXML(dr);
		DeliveryRequest newDr = (DeliveryRequest) javaXMLMapper.getObject(xmlDr);
		newDr.setId(new DeliveryRequestId(idGenerator.getNewId()));
		resetNewDeliveryRequest(newDr);
		return newDr;
	}

	@Override
	public void createLocalDeliveryRequest(DeliveryRequest deliveryRequest) {
		drSaveService.createDraftDeliveryRequest(deliveryRequest);
		notificationService.notifyListeners(new ClientNotification(
                NotificationCategory.DRSAVE, ApplicationMessages.M7058,
                Arrays.asList(new Object[] { deliveryRequest }), deliveryRequest));
	}

	@Override
	public void createRemoteDeliveryRequest(DeliveryRequest deliveryRequest) {
		drSaveService.save(deliveryRequest, Priority.Normal);
		notificationService.notifyListeners(new ClientNotification(
                NotificationCategory.DRSAVE, ApplicationMessages.M7058,
                Arrays.asList(new Object[] { deliveryRequest }), deliveryRequest));
	}

	@Override
	public void createDeliveryRequestForImport(DeliveryRequest deliveryRequest) {
		try {
			drSaveService.save(deliveryRequest, Priority.Normal);
			handleLocalUnprintable(deliveryRequest);
		} catch (ServerDisconnectedException e) {
			// Any issue with connection to the server will be marked as a rejected DR
			deliveryRequest.setStatus(DeliveryRequestStatus.REJECTED);
			localDeliveryRequestDao.create(deliveryRequest);
		}
	}

	@Override
	public Set<String> validateMandatory(DeliveryRequest dr) {
		return deliveryRequestValidator.getMandatoryProperties(dr);
	}

	@Override
	public void saveDeliveryRequest(DeliveryRequest deliveryRequest, Priority priority) {
		drSaveService.save(deliveryRequest, priority);
	}

	@Override
	public void updateDeliveryRequest(DeliveryRequest deliveryRequest) {
		drSaveService.updateDeliveryRequest(deliveryRequest);
		notificationService.notifyListeners(new ClientNotification(
                NotificationCategory.DRSAVE, ApplicationMessages.M7058,
                Arrays.asList(new Object[] { deliveryRequest }), deliveryRequest));
	}

	@Override
	public void updateDraftDeliveryRequest(DeliveryRequest deliveryRequest) {
		drSaveService.updateDraftDeliveryRequest(deliveryRequest);
		notificationService.notifyListeners(new ClientNotification(
                NotificationCategory.DRSAVE, ApplicationMessages.M7058,
                Arrays.asList(new Object[] { deliveryRequest }), deliveryRequest));
	}

	/**
	 * Refuses requests still queued for publishing. If the local DAO throws
	 * DataIntegrityViolationException, the delete is sent to the server instead.
	 */
	@Transactional
	@Override
	public void deleteDeliveryRequest(DeliveryRequestId id)
	        throws DataIntegrityViolationException {
		if (isAwaitingPublish(id)) {
			throw new DataIntegrityViolationException("DR is in transit");
		}

		try {
			localDeliveryRequestDao.delete(id);
		} catch (DataIntegrityViolationException ex) {
			remoteDeliveryRequestDao.delete(id);
		}

		logger.debug("deleteDeliveryRequest() - Deleted DeliveryRequest with id = {}", id);
	}

	/**
	 * Before delegating with no order info, this rejects one-step-shipping requests, requests with
	 * no paying customer and requests paid by an SMB customer, each with a DRPRINT invalid-state
	 * notification. getSettlementDetails must be non-null here.
	 */
	@Override
	public void saveAndPrint(DeliveryRequestId deliveryRequestId)
	        throws ClientCommonException {
		DeliveryRequest dr = getDeliveryRequest(deliveryRequestId);

		CustomerId payer = dr.getSettlementDetails().getPaidByCustomer();
		if (ShippingConst.ONE_STEP_SHIPPING_CATEGORY.equals(dr.getCategory())
				|| payer == null || customerService.isSMBCustomer(payer)) {
			notificationService.notifyListeners(new ClientNotification(NotificationCategory.DRPRINT,
					ClientCommonExceptionId.DELIVERY_REQUEST_PRINT_INVALID_STATE, Arrays.asList(new Object[] { dr }), dr));
			return;
		}
		saveAndPrint(dr, null);
	}

	/**
	 * Order matters: status and publish checks come first, then preferences, then a high-priority
	 * save, the ACCEPTED check, local-unprintable handling, pre-print processors, queuing and the
	 * barcode refill notification. Each early exit except the processor veto raises a DRPRINT
	 * invalid-state notification.
	 */
	@Override
	public void saveAndPrint(DeliveryRequest dr, OSSOrderInfo orderInfo)
	        throws ClientCommonException {
		if (DeliveryRequestStatus.PRINT_INVALID_STATUS.contains(dr.getStatus()) || isAwaitingPublish(dr.getId())) {
			logger.error("saveAndPrint(DeliveryRequest): cannot print delivery request that is not in a PRINTABALE status. [{}]", dr.getId());
			notificationService.notifyListeners(new ClientNotification(NotificationCategory.DRPRINT,
					ClientCommonExceptionId.DELIVERY_REQUEST_PRINT_INVALID_STATE, Arrays.asList(new Object[] { dr }), dr));
			return;
		}

		setPreferences(dr);

		// The status check below reads dr itself, so it relies on the save updating the status of
		// this same object.
		saveDeliveryRequest(dr, Priority.High);
		// Make sure the DR was accepted
		if (!DeliveryRequestStatus.ACCEPTED.equals(dr.getStatus())) {
			notificationService.notifyListeners(new ClientNotification(NotificationCategory.DRPRINT,
					ClientCommonExceptionId.DELIVERY_REQUEST_PRINT_INVALID_STATE, Arrays.asList(new Object[] { dr }), dr));
			return;
		}
		handleLocalUnprintable(dr);

		// Any processor can veto printing by returning false; later processors, queuing and the
		// barcode notification are then skipped silently.
		if (prePrintProcessors != null) {
			for (PrePrintProcessor prePrintProcessor : prePrintProcessors) {
				if (!prePrintProcessor.process(dr, orderInfo)) {
					return;
				}
			}
		}

		// After queuing, listeners are told to refill the local barcode for the product of the
		// request's delivery specification.
		drPrintService.addToPrintQueue(new SimpleDrIdSource(dr.getId()));
		notificationService.notifyListeners(new ClientNotification(NotificationCategory.LOCAL_BARCODE,
                ClientNotificationType.REFILL_LOCAL_BARCODE, dr.getDeliverySpec().getProductId()));
	}

    /**
     * Does nothing without an initializer registry. If the mobo customer's workgroup has no
     * preferences, whether signalled by DataRetrievalFailureException or a null result, the
     * request is left unchanged; otherwise the category's initializer applies the output
     * preferences.
     */
    private void setPreferences(DeliveryRequest deliveryRequest) {
        if (initializerRegistry != null) {
			logger.debug("Setting preferences on the DR");
        	DeliveryRequestInitializer drInitializer = initializerRegistry.getInitializer(deliveryRequest.getCategory());
        	PreferenceSet wgPref = null;
 			try {
				wgPref = workgroupService.getPreference(clientState.getMoboCustomer());
			} catch(DataRetrievalFailureException d) {
				logger.debug("No preferences were found for moboCust: {}", clientState.getMoboCustomer());
			}
			if(wgPref != null) {
				drInitializer.applyOutputPreferences(deliveryRequest, wgPref);
			}
		} else {
			logger.debug("DeliveryRequestInitializerRegistry has not been set");
		}
    }

	/**
	 * Acts only in LOCAL operating mode and only when the print service reports that the request
	 * can't be printed locally. Offline, it notifies DRPRINT and throws
	 * DELIVERY_REQUEST_LOCAL_UNPRINTABLE. Online, it publishes the request at once through
	 * sendWithoutQueue, skipping the publish queue.
	 */
	private void handleLocalUnprintable(DeliveryRequest deliveryRequest) throws ClientCommonException {
	    if (OperatingMode.LOCAL.equals(operatingModeService.getOperatingMode())
	            && drPrintService.isLocalUnprintable(deliveryRequest)) {
	        if (!operatingModeService.isOnline()) {
	            ClientCommonException cce = new ClientCommonException(
	                    ClientCommonExceptionId.DELIVERY_REQUEST_LOCAL_UNPRINTABLE);
				notificationService.notifyListeners(new ClientNotification(NotificationCategory.DRPRINT, cce));
	            throw cce;
	        }

	        publishRequestService.sendWithoutQueue(deliveryRequest.getId());
	    }
	}

	@Override
	public void reprintDeliveryRequest(DeliveryRequestId deliveryRequestId) {
		drPrintService.reprintDeliveryRequest(deliveryRequestId);
	}

	@Override
	public DrImporter createDrImporter(DrImportFinalizer drImportFinalizer, boolean requiresPrint) {
	    // A null finalizer is replaced by a no-op, so the importer can call success and fail
	    // without null checks.
	    if (null == drImportFinalizer) {
	        drImportFinalizer = new DrImportFinalizer() {

                @Override
                public void success(DeliveryRequest dr, Object importContext) {
                    // do nothing
                }

                @Override
                public void fail(DeliveryRequest dr, Exception e, Object importContext) {
                    // do nothing

                }
	        };
	    }
		return new Bulk2RemoteDrImporterImpl(drImportFinalizer, this, drPrintService, requiresPrint);
	}

	/**
	 * A request still awaiting publish is reported as not found. A local request gets the new job
	 * id and is saved through the draft or the regular update path according to its DRAFT status,
	 * and both paths notify listeners. Otherwise the move is done on the server, and a server miss
	 * becomes DELIVERY_REQUEST_NOT_FOUND with the cause attached.
	 */
	private void moveDrToJob(DeliveryRequestId drId, JobId jobId) {
		if (isAwaitingPublish(drId)) {
			throw new ClientCommonException(ClientCommonExceptionId.DELIVERY_REQUEST_NOT_FOUND);
		}

		try {
			DeliveryRequest dr = getLocalDeliveryRequest(drId);
			dr.setJobId(jobId);
			if (DeliveryRequestStatus.DRAFT.equals(dr.getStatus())) {
				updateDraftDeliveryRequest(dr);
			} else {
				updateDeliveryRequest(dr);
			}
		} catch (DataRetrievalFailureException drf) {
			// Not found locally, move it on the server
			try {
				remoteDeliveryRequestDao.moveToJob(drId, jobId);
			} catch (DataRetrievalFailureException e) {
				throw new ClientCommonException(ClientCommonExceptionId.DELIVERY_REQUEST_NOT_FOUND, e);
			}
		}
		logger.debug("DR with ID:{} has been updated with new JobId-{}", drId, jobId);
	}

	/**
	 * Failures are per id: each one is logged and skipped, and the method goes on. It returns only
	 * the ids that moved, in input order; for example, [A, B, C] with B failing gives [A, C].
	 */
	@Override
	public List<DeliveryRequestId> moveDRsToJob(
            List<DeliveryRequestId> drIds, JobId jobId) throws ClientCommonException {
		List<DeliveryRequestId> movedDrs = new ArrayList<DeliveryRequestId>();
		for (DeliveryRequestId drId : drIds) {
			try {
				moveDrToJob(drId, jobId);
				movedDrs.add(drId);
			} catch (Exception e) {
				logger.error("DR with ID:{} could not be moved", drId);
				logger.error("Exception: ", e);
			}
		}
		return movedDrs;
	}

	@Override
	public DeliveryRequest getWhenValidated(DeliveryRequestId drId) {
		// ACCEPTED and REJECTED both end the wait, so the caller must check which status came
		// back.
		return getAndWaitUntilStatus(drId, DeliveryRequestStatus.ACCEPTED, DeliveryRequestStatus.REJECTED);
	}

	@Override
	public DeliveryRequest getWhenProcessedOrPrinted(DeliveryRequestId drId) {
		return getAndWaitUntilStatus(drId, DeliveryRequestStatus.PROCESSED, DeliveryRequestStatus.PRINTED);
	}

	/**
	 * Waits for publishing, then sleeps before each fetch and stops at the first status that
	 * matches any in statuses. A publish timeout (SERVER_SAVE_TIMEOUT) skips polling altogether
	 * and returns null; other publish errors are rethrown. If the retries run out, listeners get a
	 * timeout notification and the last fetched request is returned, possibly in a non-target
	 * status. For example, with 20 tries and 1000 ms, a request that reaches PRINTED on the third
	 * fetch is returned after about 3 seconds.
	 */
	private DeliveryRequest getAndWaitUntilStatus(DeliveryRequestId drId, DeliveryRequestStatus... statuses) {
		DeliveryRequest dr = null;
		boolean done = false;
		boolean publishDone = false;
		try {
			publishRequestService.waitUntilPublished(drId);
			publishDone = true;
		} catch (ClientCommonException ex) {
			// Exceptions are told apart by message id, not by exception type.
			if (!ex.getMessageId().equals(ClientCommonExceptionId.SERVER_SAVE_TIMEOUT.getMessageId())) {
				throw ex;
			}
		}
		for (int count = 0; publishDone && count < blockingGetDRMaxTries; count++) {
			logger.debug("Calling getDeliveryRequest ({}/{})", count, blockingGetDRMaxTries);
			try {
				Thread.sleep(blockingGetDRSleepTime);
			} catch (InterruptedException ie) {
				throw new RuntimeException(ie);
			}
			dr = getDeliveryRequest(drId);
			logger.debug("Found DR status is = {}", dr.getStatus());
			for (DeliveryRequestStatus status : statuses) {
				if (dr.getStatus().equals(status)) {
					done = true;
				}
			}
			if (done) {
				break;
			}
		}

		// done is still false both after a publish timeout and after the retries run out, so the
		// notification covers both cases.
		if (!done) {
			notificationService.notifyListeners(new ClientNotification(NotificationCategory.DRSAVE, cpdt.client.exception.ClientCommonExceptionId.SERVER_SAVE_TIMEOUT));
			logger.debug("Could not find DR in Printed state for the max # of retries {}", blockingGetDRMaxTries);
		}
		return dr;
	}

	@Override
	public DeliveryRequest getWhenReady(DeliveryRequestId drId) {
		// Waits only until the request leaves SUBMITTED, whatever status it moves to.
		return getAndWaitWhileInStatus(drId, DeliveryRequestStatus.SUBMITTED);
	}

	/**
	 * The inverse of getAndWaitUntilStatus: it returns as soon as the status is outside statuses.
	 * It fetches before sleeping, so a request already past those statuses returns without any
	 * delay. A publish timeout or exhausted retries leads to a timeout notification and a
	 * RuntimeException rather than a return value.
	 */
	private DeliveryRequest getAndWaitWhileInStatus(DeliveryRequestId drId, DeliveryRequestStatus... statuses) {
		DeliveryRequest dr = null;
		boolean done = false;
		boolean publishDone = false;
		logger.debug("In method getAndWaitWhileInState");
		try {
			publishRequestService.waitUntilPublished(drId);
			publishDone = true;
		} catch (ClientCommonException ex) {
			if (!ex.getMessageId().equals(ClientCommonExceptionId.SERVER_SAVE_TIMEOUT.getMessageId())) {
				throw ex;
			}
		}

		int count = 0;
		while (publishDone && count < blockingGetDRMaxTries) {
			logger.debug("Calling getDeliveryRequest ({}/{})", count, blockingGetDRMaxTries);
			dr = getDeliveryRequest(drId);
			logger.debug("Found DR status is = {}", dr.getStatus());
			done = true;
			for (DeliveryRequestStatus status : statuses) {
				if (dr.getStatus().equals(status)) {
					done = false;
				}
			}
			if (done) {
				logger.debug("DR was found in a state other than the supplied set of states. DR State={} Count={}",
						dr.getStatus(), count);
				return dr;
			}
			try {
				Thread.sleep(blockingGetDRSleepTime);
				// count goes up only after a completed sleep, so exactly blockingGetDRMaxTries
				// fetches take place before giving up.
				count++;
			} catch (InterruptedException ie) {
				throw new RuntimeException(ie);
			}
		}
		notificationService.notifyListeners(new ClientNotification(
				NotificationCategory.DRSAVE, cpdt.client.exception.ClientCommonExceptionId.SERVER_SAVE_TIMEOUT));
		throw new RuntimeException("Could not find DR in Submitted state for the max # of retries " + blockingGetDRMaxTries);
	}

	/**
	 * Refuses requests awaiting publish. A request stored locally can be voided only when it is
	 * UNRECONCILABLE, and any other status gets the same M8064 error. Everything else is voided on
	 * the server as a one-element bulk void.
	 */
	@Override
	public void voidDeliveryRequest(DeliveryRequestId deliveryRequestId) {
		if (isAwaitingPublish(deliveryRequestId)) {
			throw new ClientCommonException(ApplicationMessages.M8064);
		}

		if (storageStateService.getStorageState(deliveryRequestId) == StorageState.LOCAL) {
			// Void locally
			DeliveryRequest dr = getLocalDeliveryRequest(deliveryRequestId);

			if (!DeliveryRequestStatus.UNRECONCILABLE.equals(dr.getStatus())) {
				throw new ClientCommonException(ApplicationMessages.M8064);
			}

			localDeliveryRequestDao.voidDR(deliveryRequestId);
		} else {
			// Void remotely
			remoteDeliveryRequestDao.bulkVoid(new ArrayList<DeliveryRequestId>(
					Arrays.asList(new DeliveryRequestId[] { deliveryRequestId })));
		}
	}

	/**
	 * Strips the clone of per-shipment data (messages, pricing, version, specification ids,
	 * references, label counts, item weights and quantities, reconcile and pricing info) and sets
	 * status NEW. A delivery specification with a reference must also have a deposit
	 * specification, and a return specification must have a reference, or this throws.
	 */
	private void resetNewDeliveryRequest(DeliveryRequest deliveryRequest) {
		deliveryRequest.setMessages(new ArrayList<>(0));
		deliveryRequest.setPricingResult(null);
		deliveryRequest.setVersion(null);
		List<DeliverySpecification> processedDS = new ArrayList<DeliverySpecification>();
		for (DeliverySpecification deliverySpecification : deliveryRequest.getDeliverySpecList()) {
			deliverySpecification.setLabelCount(0);
			deliverySpecification.setId(null);
			if (deliverySpecification.getReference() != null) {
				deliverySpecification.getReference().setBarcode(null);
				deliverySpecification.getReference().setItemId(null);
				deliverySpecification.getReference().setShipperRef(null);
				deliverySpecification.getDepositSpecification().setDate(null);
			}
			// Skipping SERP items from cloned DR
			if(deliverySpecification.getType().compareTo(DeliverySpecificationType.SERP) != 0) {
				processedDS.add(deliverySpecification);
			}
			for (ItemSpecification itemSpec : deliverySpecification.getItemSpecificationList()) {
				itemSpec.getPhysicalCharacteristics().setWeight(null);
				itemSpec.setQuantity(null);
			}
		}
		deliveryRequest.setDeliverySpecList(processedDS);
		if (deliveryRequest.getReturnSpec() != null) {
			deliveryRequest.getReturnSpec().getReference().setBarcode(null);
			deliveryRequest.getReturnSpec().getReference().setItemId(null);
		}
		deliveryRequest.setReconcileDetails(null);
		// The PUR fee flag is reset so the clone does not carry over the template's fee choice.
		deliveryRequest.setApplyPurFee(false);
		deliveryRequest.setDeliveryRequestPricingInfo(null);
		deliveryRequest.setStatus(DeliveryRequestStatus.NEW);
	}

	@Override
	public DeliveryRequest get(DeliveryRequestId deliveryRequestId) {
	    return getDeliveryRequest(deliveryRequestId);
	}

	@Override
	public boolean isAwaitingPublish(DeliveryRequestId drID) {
		return publishRequestService.isAwaitingPublish(drID);
	}

	@Override
	public Class<DeliveryRequest> getEntityClass() {
		return DeliveryRequest.class;
	}

	/**
	 * Finalizing reads the server status first and calls processDr only when the request is not
	 * already PROCESSED, so repeat calls neither act nor notify again. Unfinalizing calls the
	 * server unconditionally. Spring data-access errors from either branch become wrong-state
	 * ClientCommonExceptions.
	 */
	@Override
	public void setProcessed(DeliveryRequestId deliveryRequestId, boolean isProcessed)
	        throws ClientCommonException {
		if (isProcessed) {
			try {
				DeliveryRequestStatus oldStatus = remoteDeliveryRequestDao.getStatus(deliveryRequestId);
				if (!DeliveryRequestStatus.PROCESSED.equals(oldStatus)) {
					remoteDeliveryRequestDao.processDr(deliveryRequestId);
					notificationService.notifyListeners(new ClientNotification(NotificationCategory.DRSAVE, ApplicationMessages.M7160));
				}
			} catch (DataIntegrityViolationException | DataRetrievalFailureException e) {
				throw new ClientCommonException(ApplicationMessages.WRONG_STATE_FOR_FINALIZATION);
			}
		} else {
			try {
				remoteDeliveryRequestDao.unProcessDr(deliveryRequestId);
			} catch (DataIntegrityViolationException | DataRetrievalFailureException e) {
				throw new ClientCommonException(ApplicationMessages.WRONG_STATE_FOR_UNFINALIZATION);
			}
		}
	}

	/**
	 * Replaces the default SimpleEntityFetcherService set at construction.
	 */
	@Autowired
	public void setEntityFetcherService(EntityFetcherService<DeliveryRequestId, DeliveryRequest> entityFetcherService) {
		this.entityFetcherService = entityFetcherService;
	}

	@Override
	public int unVoidDeliveryRequest(List<DeliveryRequestId> deliveryRequestId) {
		return remoteDeliveryRequestDao.bulkUnVoid(deliveryRequestId);
	}

}
