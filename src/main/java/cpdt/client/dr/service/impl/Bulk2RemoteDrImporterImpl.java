/*
 * Saves imported delivery requests one by one and feeds the ids of accepted ones into a queue,
 * which the print service drains when printing is required and a background thread drains
 * otherwise. Each saved request is reported to the finalizer as a success or a failure, and
 * rejected ones are only counted. complete and terminate mark the importer closed so later add
 * calls are ignored, and pass the same signal to the queue. Progress and done state come from the
 * queue plus the local rejected count.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DeliveryRequestPrintService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DrImportFinalizer;
import cpdt.client.dr.service.DrImporter;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports delivery requests and queues the accepted ones for printing or completion tracking.
 */
class Bulk2RemoteDrImporterImpl implements DrImporter {

    private final Logger logger = LoggerFactory.getLogger(Bulk2RemoteDrImporterImpl.class);

    private boolean completed;
    private boolean terminated;
    private int rejectedCount;
    private final DeliveryRequestService deliveryRequestService;
    private final DrImportFinalizer postSaveProcessor;
    private final QueueDrIdSource finishedIds = new QueueDrIdSource();

    public Bulk2RemoteDrImporterImpl(
            DrImportFinalizer postSaveProcessor,
            DeliveryRequestService deliveryRequestService,
            DeliveryRequestPrintService deliveryRequestPrintService,
            boolean requiresPrint) {
        this.postSaveProcessor = postSaveProcessor;
        this.deliveryRequestService = deliveryRequestService;
        // With printing, the print service takes the queue; otherwise the thread started below
        // reads ids from it.
        if (requiresPrint) {
            deliveryRequestPrintService.addToPrintQueue(finishedIds);
        } else {
            Thread t = new Thread(new CheckSaveFinishedRunnable());
            t.start();
        }
    }

    @Override
    public void add(DeliveryRequest dr, Object context) {
        // After complete or terminate, further requests are dropped silently: they are neither
        // saved nor reported to the finalizer.
        if (completed || terminated) {
            return;
        }
        try {
            deliveryRequestService.createDeliveryRequestForImport(dr);
            postSaveProcessor.success(dr, context);
            // Only ACCEPTED ids go into the queue; any other status after saving counts as
            // rejected and is never queued.
            if (DeliveryRequestStatus.ACCEPTED.equals(dr.getStatus())) {
                finishedIds.add(dr.getId());
            } else {
                rejectedCount++;
            }
        } catch (Exception e) {
            logger.error("create failed during import drId=" + dr.getId(), e);
            postSaveProcessor.fail(dr, e, context);
        }
    }

    @Override
    public void complete() {
        completed = true;
        finishedIds.complete();
    }

    @Override
    public void terminate() {
        terminated = true;
        finishedIds.terminate();
    }

    @Override
    public void waitForActivity() {
        finishedIds.waitForActivity();
    }

    @Override
    public int getDoneCount() {
        // Example: 7 ids done by the queue plus 2 rejected gives 9.
        return finishedIds.getDoneCount() + rejectedCount;
    }

    @Override
    public boolean isDone() {
        return finishedIds.isDone();
    }

    private class CheckSaveFinishedRunnable implements Runnable {

        @Override
        public void run() {
            DeliveryRequestId drId;
            // Reads ids until getNextId returns null, discarding each id without further work.
            do {
                drId = finishedIds.getNextId();
            } while (drId != null);
        }
    }
}
