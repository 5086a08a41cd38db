/*
 * Prints delivery requests either locally or through the remote service, and reports each outcome
 * as a DRPRINT notification rather than throwing to the caller. addToPrintQueue hands a DrIdSource
 * to a single-thread executor, whose DrSourcePrinter pulls ids one by one and sends each to
 * localPrint or remotePrint, based on storage state and isLocalUnprintable. remotePrint waits in
 * waitForNormalize, which polls storage state and normalizeDr with a growing backoff, then renders
 * each returned id from remote artifacts. updateStats tunes the first wait of that polling through
 * the instance fields expectedDelayMillis, lastAddedMillis and onTimeCount. reprintDeliveryRequest
 * skips the queue and accepts only DRs in REMOTE storage state.
 */
package cpdt.client.dr.service.impl;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.artifact.print.PrintConfigException;
import cpdt.artifact.rendering.ArtifactRenderer;
import cpdt.artifact.rendering.PDFBoxArtifactRenderer;
import cpdt.client.artifact.dao.http.HttpLabelArtifactSourceDao;
import cpdt.client.artifact.dao.local.LocalLabelArtifactSourceDao;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.dao.RemoteDeliveryRequestDao;
import cpdt.client.dr.service.DeliveryRequestPrintService;
import cpdt.client.dr.service.DeliveryRequestSaveService;
import cpdt.client.dr.service.DrHolder;
import cpdt.client.dr.service.DrIdSource;
import cpdt.client.dr.service.StorageState;
import cpdt.client.dr.service.StorageStateService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationService;
import cpdt.client.state.ClientStateThreadHelper;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.FeatureActivationService;
import cpdt.domain.common.ItemType;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestHandler;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.Option;
import cpdt.domain.shipping.ShippingConst;
import cpdt.domain.util.PerformanceMetric;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.MessageIdentifier;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeliveryRequestPrintServiceImpl implements DeliveryRequestPrintService {

    /**
     * First sleep in waitForNormalize before any poll; updateStats keeps it between 10 and 5000
     * ms. It is only touched by waitForNormalize, which runs only on the single queue thread.
     */
    private long expectedDelayMillis = 500L;
    /**
     * Size of the last increase to expectedDelayMillis; a quarter of it, but at least 100 ms, is
     * the step used when shrinking the delay again.
     */
    private long lastAddedMillis = 200L;
    /**
     * Starts above 3 so the very first single-poll success already shrinks the delay: the step is
     * max(200 / 4, 100) = 100, so 500 becomes 400.
     */
    private int onTimeCount = 99999;

    /**
     * Total time waitForNormalize keeps polling one DR before it gives up and reports a print
     * error.
     */
    private static final long maxWaitTimeMillis = 30000L;
    /**
     * Caps the doubling backoff between polls, and half of it (1000 ms) caps a single increase of
     * expectedDelayMillis.
     */
    private static final long maxIncrementalDelayMillis = 2000L;
    /**
     * First backoff sleep and the smallest shrink step; a tenth of it (10 ms) is the floor for
     * expectedDelayMillis.
     */
    private static final long initialIncrementalDelayMillis = 100L;

    private ClientStateThreadHelper clientState;
    private DeliveryRequestSaveService deliveryRequestSaveService;
    private LocalDeliveryRequestDao localDeliveryRequestDao;
    private RemoteDeliveryRequestDao remoteDeliveryRequestDao;
    private StorageStateService storageStateService;
    private NotificationService notificationService;
    private DeliveryRequestHandler barcodeDrHandler;
    private LocalLabelArtifactSourceDao localArtifactSourceDao;
    private HttpLabelArtifactSourceDao remoteArtifactSourceDao;
    private ArtifactRenderer artifactRenderer;
    private PDFBoxArtifactRenderer pdfBoxArtifactRenderer;
    private PerformanceMetric metric;
    private FeatureActivationService featureActivationService;
    
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * One worker and an unbounded queue, so queued sources are printed strictly in submission
     * order, one source at a time.
     */
    private final ThreadPoolExecutor queueExecutor =
        new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                               new LinkedBlockingQueue<Runnable>());

    @Override
    public void reprintDeliveryRequest(DeliveryRequestId deliveryRequestId) {
        try
        {
            StorageState storage = storageStateService.getStorageState(deliveryRequestId);
            if( !StorageState.REMOTE.equals(storage))
            {
            	logger.error("reprintDeliveryRequest({}): cannot reprint DR that is not in a REMOTE state.", deliveryRequestId);
            	sendPrintNotification(deliveryRequestId, ClientCommonExceptionId.DELIVERY_REQUEST_REPRINT_INVALID_STATE);
            	return;
            }

            // ask the remote side again, requesting a reprint...
            renderRemoteDr(deliveryRequestId, true);
            sendPrintNotification(deliveryRequestId, ApplicationMessages.M7059);
        }
        catch (PrintConfigException pce)
        {
            // This catch must stay before the generic one so printer configuration problems get
            // their own message id.
            sendPrintNotification(deliveryRequestId, ClientCommonExceptionId.PRINTER_CONFIG_ERROR);
        }
        catch(Exception ex)
        {
        	logger.error(
        			"reprintDeliveryRequest({}): cannot reprint DR that is not in a REPRINTABLE status or its storage not in a REMOTE state."
        			, deliveryRequestId);
            sendPrintNotification(deliveryRequestId, ClientCommonExceptionId.DELIVERY_REQUEST_PRINT_ERROR);
        }
    }

    public void addToPrintQueue(DrIdSource src) {
        // The printer is passed through clientState.addClientStateData before queuing; once
        // running on the executor thread it reads customer, workgroup and registration id from
        // clientState.
        queueExecutor.execute(clientState.addClientStateData(new DrSourcePrinter(src)));
    }
    
    // inspect the DR and determine if it can be printed locally...
    @Override
    public boolean isLocalUnprintable(DeliveryRequest deliveryRequest)
    {
        // Every storage state other than LOCAL, IN_TRANSIT included, means the DR must go to the
        // remote side.
        if( storageStateService.getStorageState(deliveryRequest.getId()) != StorageState.LOCAL )
            return true;

        // for now only one postage printed per label.
        if( deliveryRequest.getDeliverySpec().getItemSpecification().getQuantity().intValue() > 1 )
            return true;

        // COD not supported...
        Option cod = deliveryRequest.getDeliverySpec().getOptionByCode(ShippingConst.COD);
        // COD alone is allowed; only COD combined with included shipping cost forces remote
        // printing.
        if( cod != null && deliveryRequest.getHandlingPreferences().isIncludeShippingCost() )
            return true;

        // only domestic postage printable
        CountryCode countryCode =
                deliveryRequest.getDeliverySpec().getDestination().getRecipient().getCountry();
        // A foreign destination is still printable locally when no postage rate is included.
        if (!CountryCode.CANADA.equals(countryCode) && deliveryRequest.getHandlingPreferences().isPostageRateIncluded()) {
            return true;
        }

        ItemType itemType = deliveryRequest.getDeliverySpec().getItemSpecification().getItemType();
        // only handle DC with CPC..
        if( ItemType.CPC_PREPAID.equals(itemType) )
        {
            Set<Option> options = deliveryRequest.getDeliverySpec().getOptions();
            // For CPC_PREPAID the option set must be exactly delivery confirmation: {DC} passes,
            // {DC, another} fails here, and {} fails on the null check below.
            if( options.size() > 1 )
                return true;

            Option dc = deliveryRequest.getDeliverySpec().getOptionByCode(ShippingConst.DELIVERY_CONFIRMATION);
            if( dc == null )
                return true;
        }

        // do not want to handle one step shipping in the client...
        if( deliveryRequest.getCategory().equals(ShippingConst.ONE_STEP_SHIPPING_CATEGORY))
            return true;

        // Any generic promotional code sends the DR to the remote side.
        if( deliveryRequest.getSettlementDetails().getGenericPromotionalCode() != null )
            return true;
        
        // Only reached when every check above passed.
        return false;
    }

    public int getPrintQueueSize() {
        // Counts sources waiting in the queue; the one currently being printed has already been
        // taken off it and is not included.
        return queueExecutor.getQueue().size();
    }

    /**
     * The reprint flag goes straight to the remote artifact fetch; exceptions propagate to the
     * caller. The timing covers both fetch and render and is recorded only when a metric was
     * injected.
     */
    private void renderRemoteDr(DeliveryRequestId drId, boolean reprint)
    {
    	long startTime = System.currentTimeMillis();
        List<PDFBoxArtifact> set = remoteArtifactSourceDao.getArtifactSource(
            clientState.getMoboCustomer(), clientState.getWorkgroup(), drId, reprint);
        // printing...
        pdfBoxArtifactRenderer.render(set);
        
        if(null != metric)
        {
        	long elapsed = System.currentTimeMillis() - startTime;
        	metric.addTime(elapsed);
        }
    }

    /**
     * Builds artifacts from the local DR data instead of the server, and logs before and after
     * only when the registration-id logging feature is active.
     */
    private void renderLocalDr(DeliveryRequest deliveryRequest)
    {
    	activatableLog(deliveryRequest,"BEFORE renderLocalDr");
    	long startTime = System.currentTimeMillis();
        List<PDFBoxArtifact> set = localArtifactSourceDao.getArtifactSource(deliveryRequest);
        // printing...
        pdfBoxArtifactRenderer.render(set);
        if(null != metric)
        {
        	long elapsed = System.currentTimeMillis() - startTime;
        	metric.addTime(elapsed);
        }
        activatableLog(deliveryRequest,"AFTER renderLocalDr");
    }
    
    /**
     * Grows the first wait after a slow normalization and slowly shrinks it after fast ones.
     * Example: expected 500, multi-poll success at 1500 ms gives increment 500, so expected
     * becomes 1000; at 4000 ms the increment 1750 is capped to 1000, giving 1500.
     */
    private void updateStats(long startTime, boolean multiPoll) {
        long elapsed = System.currentTimeMillis() - startTime;
        if (multiPoll) {
            // expected delay is still too small...
            onTimeCount = 0;
            long increment = (elapsed - expectedDelayMillis) / 2L;
            if (increment > maxIncrementalDelayMillis / 2L) {
                increment = maxIncrementalDelayMillis / 2L;
            }
            expectedDelayMillis = expectedDelayMillis + increment;
            lastAddedMillis = increment;
            
            // cap the delay at this number (5 seconds).
            if (expectedDelayMillis > 5000L) {
                expectedDelayMillis = 5000L;
            }
        } else {
            // Once the count passes 3 every further on-time success shrinks the delay. With
            // lastAddedMillis 500 the step is 125, so 1000 becomes 875, then 750, and so on down
            // to the 10 ms floor.
            onTimeCount++;
            if (onTimeCount > 3) {
                // last three were good. Reduce the delay...
                long delta = lastAddedMillis / 4L;
                if (delta < initialIncrementalDelayMillis) {
                    delta = initialIncrementalDelayMillis;
                }
                expectedDelayMillis = expectedDelayMillis - delta;
                // cap this at 10ms minimum...
                if (expectedDelayMillis < initialIncrementalDelayMillis / 10L) {
                    expectedDelayMillis = initialIncrementalDelayMillis / 10L;
                }
            }
        }
    }

    /**
     * Drains ids until the source returns null. A failure on one id is reported and the loop moves
     * on, except an exhausted barcode reserve, which stops the whole source.
     */
    private class DrSourcePrinter implements Runnable {
        private final DrIdSource src;

        public DrSourcePrinter(DrIdSource src) {
            this.src = src;
        }

        public void run() {

            while (true) {
                DeliveryRequestId drId = src.getNextId();
                if (drId == null) {
                    break;
                }

                try {
                    StorageState storageState =
                            storageStateService.getStorageState(drId);

                    // if remote, we have to normalize.
                    if (storageState.equals(StorageState.LOCAL)) {
                        DeliveryRequest dr = localDeliveryRequestDao.get(drId);
                        if( isLocalUnprintable(dr))
                            remotePrint(drId);
                        else
                            localPrint(dr);
                    } else {
                        // dr could qualify for local print, but is still "inTransit"... try to print remotely.
                        remotePrint(drId);
                    }
                } catch (ClientCommonException cce) {
                    // pass this along as a message id (already local).
                    sendPrintNotification(drId, cce.getMessageIdentifier());
                    // check for fatal messages...
                    if( ClientCommonExceptionId.BARCODE_RESERVE_EXHAUSTED.getMessageId().equals(cce.getMessageId()))
                    {
                        // Terminating the source and returning leaves its remaining ids unprinted;
                        // without this every later id would fail for the same reason.
                        src.terminate();
                        return;
                    }
                } catch (PrintConfigException pce) {
                    sendPrintNotification(drId, ClientCommonExceptionId.PRINTER_CONFIG_ERROR);
                } catch (Exception e) {
                    // Any other failure is reported as a generic print error; the exception itself
                    // is not passed on.
                    sendPrintNotification(drId, e);
                }
            }
        }
    }

    /**
     * Normalization can yield several ids for one request; each is rendered without the reprint
     * flag and reported on its own. If storage is already LOCAL, waitForNormalize returns the id
     * itself, which is still rendered remotely.
     */
    private void remotePrint(DeliveryRequestId drId) {
        // An empty result, which happens on timeout, prints nothing; the timeout itself is
        // reported by waitForNormalize.
        Collection<DeliveryRequestId> result = waitForNormalize(drId);
        for( DeliveryRequestId innerId : result )
        {
            renderRemoteDr(innerId, false);
            sendPrintNotification(innerId, ApplicationMessages.M7059);
        }
    }

    private void localPrint(DeliveryRequest dr) {
        // With a label requested, barcodes are assigned, the label rendered and the DR marked
        // PRINTED; otherwise it is only marked PROCESSED. A render failure skips the status update
        // and reaches the run loop's handlers.
        if( dr.getHandlingPreferences().isShippingLabelRequested() ) {
            preLocalPrint(dr);
            renderLocalDr(dr);
            postLocalPrint(dr, DeliveryRequestStatus.PRINTED);
        }
        else
            postLocalPrint(dr, DeliveryRequestStatus.PROCESSED);

        sendPrintNotification(dr.getId(), ApplicationMessages.M7059);
    }

    // assign barcodes on delivery requests.
    private void preLocalPrint(DeliveryRequest deliveryRequest) {
        barcodeDrHandler.handle(deliveryRequest);
    }

    // update status...
    private void postLocalPrint(DeliveryRequest deliveryRequest, DeliveryRequestStatus status) {
        // The status is set on the passed object and then saved through the save service.
        deliveryRequest.setStatus(status);
        deliveryRequestSaveService.updateDeliveryRequest(deliveryRequest);
    }

    // polls until the DR is normalized remotely. If it took more than one poll, the
    // initial wait is increased; otherwise it is slowly reduced.
    private Collection<DeliveryRequestId> waitForNormalize(DeliveryRequestId drId) {
        // Returns without waiting when storage is already LOCAL. Otherwise it sleeps
        // expectedDelayMillis, then polls until normalizeDr returns ids or 30 s pass. Backoff
        // between failed polls runs 100, 200, 400, 800, 1600, then 2000 ms each.
        long startTime = System.currentTimeMillis();
        boolean multiPoll = false;
        long additionalDelay = initialIncrementalDelayMillis;
        StorageState storageState = storageStateService.getStorageState(drId);
        if( storageState.equals(StorageState.LOCAL))
            return Collections.singleton(drId);

        try {
            Thread.sleep(expectedDelayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (;;) {
            long elapsed = System.currentTimeMillis() - startTime;
            StorageState newStorageState = storageStateService.getStorageState(drId);
            // Elapsed time is measured before the storage-state query, so one more query can
            // happen after the deadline has passed.
            if (elapsed > maxWaitTimeMillis) {
                // timed out!
                sendPrintNotification(drId, ClientCommonExceptionId.DELIVERY_REQUEST_PRINT_ERROR);
                return Collections.emptyList();
            }

            // While IN_TRANSIT the loop queries storage state again right away, without sleeping,
            // setting multiPoll or changing the backoff.
            if( StorageState.IN_TRANSIT.equals(newStorageState) )
                continue;

            Collection<DeliveryRequestId> drIds = remoteDeliveryRequestDao.normalizeDr(drId);
            if (!drIds.isEmpty()) {
                // success... adjust the expected delay accordingly!
                updateStats(startTime, multiPoll);
                return drIds;
            }

            // nothing yet. Sleep and try again.
            try {
                // Set before sleeping, so any success after an empty normalization counts as slow
                // in updateStats.
                multiPoll = true;
                Thread.sleep(additionalDelay);
                additionalDelay = additionalDelay + additionalDelay;
                if (additionalDelay > maxIncrementalDelayMillis) {
                    additionalDelay = maxIncrementalDelayMillis;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendPrintNotification(DeliveryRequestId drId, MessageIdentifier msgId) {
        // The same holder is used both as the single message argument and as the last constructor
        // argument.
        DrHolder holder = new DrHolder(drId);
        ClientNotification notification =
                new ClientNotification(
                        NotificationCategory.DRPRINT,
                        msgId,
                        Arrays.asList((Object) holder),
                        holder);
        notificationService.notifyListeners(notification);
    }

    /**
     * The exception is not used; every caller of this overload gets the generic print error
     * message.
     */
    private void sendPrintNotification(DeliveryRequestId drId, Exception e) {
        sendPrintNotification(drId, ClientCommonExceptionId.DELIVERY_REQUEST_PRINT_ERROR);
    }

    private void activatableLog(DeliveryRequest deliveryRequest, String result)
    {
    	// Activated features are fetched for the current registration id on every call, so the
    	// feature can be switched on without a restart of this service.
    	if( featureActivationService.getActivatedFeatures(clientState.getClientRegistrationId()).contains("LOG_BY_CL_REG_ID") )
    	{
    		logger.info("CL_REG_ID {} printed DRID {} MoBo {} PIN {} {}",
    					clientState.getClientRegistrationId(),
    					deliveryRequest.getId(),
    					deliveryRequest.getSettlementDetails().getMailedOnBehalfOfCustomer(),
    					deliveryRequest.getDeliverySpec().getReference().getItemId(),
    					result );
    	}
    }
    
    public void setClientState(ClientStateThreadHelper clientState) {
        this.clientState = clientState;
    }

    public void setDeliveryRequestSaveService(DeliveryRequestSaveService deliveryRequestSaveService) {
        this.deliveryRequestSaveService = deliveryRequestSaveService;
    }

    public void setLocalDeliveryRequestDao(LocalDeliveryRequestDao localDeliveryRequestDao) {
        this.localDeliveryRequestDao = localDeliveryRequestDao;
    }

    public void setRemoteDeliveryRequestDao(RemoteDeliveryRequestDao remoteDeliveryRequestDao) {
        this.remoteDeliveryRequestDao = remoteDeliveryRequestDao;
    }

    public void setStorageStateService(StorageStateService storageStateService) {
        this.storageStateService = storageStateService;
    }

    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public void setBarcodeDrHandler(DeliveryRequestHandler barcodeDrHandler) {
        this.barcodeDrHandler = barcodeDrHandler;
    }

    public void setLocalArtifactSourceDao(LocalLabelArtifactSourceDao localArtifactSourceDao) {
        this.localArtifactSourceDao = localArtifactSourceDao;
    }

    public void setRemoteArtifactSourceDao(HttpLabelArtifactSourceDao remoteArtifactSourceDao) {
        this.remoteArtifactSourceDao = remoteArtifactSourceDao;
    }

    public void setArtifactRenderer(ArtifactRenderer artifactRenderer) {
        this.artifactRenderer = artifactRenderer;
    }

    /**
     * Optional: both render methods skip timing when no metric is set.
     */
    public void setMetric(PerformanceMetric metric) {
    	this.metric = metric;
    }

    public void setPdfBoxArtifactRenderer(
    		PDFBoxArtifactRenderer pdfBoxArtifactRenderer) {
    	this.pdfBoxArtifactRenderer = pdfBoxArtifactRenderer;
    }

    public void setFeatureActivationService(
            FeatureActivationService featureActivationService) {
        this.featureActivationService = featureActivationService;
    }
}
