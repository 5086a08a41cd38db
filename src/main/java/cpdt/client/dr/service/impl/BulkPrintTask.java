/*
 * Prints or reprints a fixed list of delivery request ids, submitting each one to the delivery
 * request service and then waiting until the task is marked done. The task registers itself as a
 * notification listener while it runs, and the inherited progress is compared with the number
 * submitted to decide whether to wait. Print failures are only logged, and the finally block
 * removes the listener and marks the task done.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.state.ClientState;
import cpdt.client.task.AbstractDeliveryRequestPrintingTask;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.DeliveryRequestId;

import java.util.Iterator;
import java.util.List;

/**
 * Prints multiple DRs (by id).
 *
 */
public class BulkPrintTask extends AbstractDeliveryRequestPrintingTask {

    /**
     * When set, every id goes to reprintDeliveryRequest instead of saveAndPrint; the two-argument
     * constructor sets it false.
     */
    private final boolean doReprint;

    public BulkPrintTask(ClientState clientState, List<DeliveryRequestId> deliveryRequestIdList, boolean doReprint) {
        super(clientState);
        this.targetDrIdList = deliveryRequestIdList;
        this.doReprint = doReprint;
    }

    public BulkPrintTask(ClientState clientState, List<DeliveryRequestId> deliveryRequestIdList) {
        this(clientState, deliveryRequestIdList, false);
    }

    @Override
    public TaskResult call() {

        taskResult = new TaskResult();
        taskResult.setTotalCount(targetDrIdList.size());

        setMaxProgress(targetDrIdList.size());
        notificationSenderService.addNotificationListener(this);
        try {
            Iterator<DeliveryRequestId> drIdIterator = targetDrIdList.iterator();
            // A stop request ends submission early; ids not reached are never submitted.
            while (!isStopRequested() && drIdIterator.hasNext()) {
                DeliveryRequestId drId = drIdIterator.next();
                submitted++;
                logger.debug("call(): printing {} ...", drId);

                try {
                    if (doReprint) {
                        deliveryRequestService.reprintDeliveryRequest(drId);
                    } else {
                        deliveryRequestService.saveAndPrint(drId);
                    }
                } catch (Exception ex) {
                    logger.warn("call(): Failed " + (doReprint ? "reprinting " : "printing ") + drId, ex);
                }
            }
            // The task is done right away only when progress already matches the submitted count,
            // for example 4 submitted with progress 4; otherwise the wait below runs.
            setDone(submitted == getCurrentProgress());

            try {
                // Waits on taskResult's monitor for the notifier. An interrupt ends the wait
                // and the thread's interrupt status is kept.
                synchronized (taskResult) {
                    if (!isDone()) {
                        taskResult.wait();
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

        } finally {
            notificationSenderService.removeNotificationListener(this);
            // Done is forced to true even after an interrupt or exception, so callers see the task
            // as finished.
            setDone(true);
        }
        return taskResult;
    }

}
