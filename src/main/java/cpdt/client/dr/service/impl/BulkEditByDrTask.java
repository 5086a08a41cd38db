/*
 * Bulk-edits a caller-supplied list of delivery requests, either saving each edit or saving and
 * printing them. call picks the path from the template. With no print order, each request is
 * checked, edited and updated in turn. With a print order, all requests are first filtered by
 * storage state, then edited, optionally sorted, and submitted for save-and-print. The print path
 * registers the task as a notification listener, waits on the task result's monitor until the task
 * is done, and removes the listener afterwards.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DeliveryRequestNormalizeService;
import cpdt.client.dr.service.StorageState;
import cpdt.client.dr.service.StorageStateService;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.state.ClientState;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.print.DeliveryRequestPrintOrderComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BulkEditByDrTask extends AbstractBulkEditTask {

    private final StorageStateService storageStateService;
    private final OperatingModeService operatingModeService;

    /**
     * Holds the caller's list; the print path clears and refills it, and sorting may replace it
     * with a fixed-size view over a sorted array.
     */
    private List<DeliveryRequest> drList;

    public BulkEditByDrTask(
            ClientState clientState,
            List<DeliveryRequest> deliveryRequests,
            DeliveryRequestBulkEditTemplate bulkEditTemplate,
            StorageStateService storageStateService,
            OperatingModeService operatingModeService,
            DeliveryRequestNormalizeService deliveryRequestNormalizeService) {
        super(clientState, bulkEditTemplate, deliveryRequestNormalizeService);
        this.drList = deliveryRequests;
        this.storageStateService = storageStateService;
        this.operatingModeService = operatingModeService;
    }

    @Override
    public TaskResult call() {
        setStarted(true);
        taskResult = new TaskResult();

        // A null print order means save only; any non-null order, including ORIGINAL_ORDER, goes
        // through the print path.
        if (bulkEditTemplate.getPrintOrder() == null) {

            editAndSave();

        } else {

            editAndPrint();

        }
        return taskResult;
    }

    private TaskResult editAndPrint() {

        taskResult.setTotalCount(drList.size());
        setMaxProgress(drList.size());

        targetDrIdList = new ArrayList<>(drList.size());
        for (DeliveryRequest dr : drList) {
            // Requests in transit, or remote while the client is not in remote mode, are counted
            // as failed here and never loaded.
            if (!isDRAvailableForEdit(dr.getId())) {
                taskResult.setFailCount(taskResult.getFailCount() + 1);
                continue;
            }
            targetDrIdList.add(dr.getId());
        }

        // The list is rebuilt from copies loaded by id, so edits apply to the stored state rather
        // than to the objects passed in; a load or edit failure adds one more failure.
        drList.clear();
        for (DeliveryRequestId drId : targetDrIdList) {
            try {
                drList.add(editDeliveryRequest(drId));
            } catch (Exception ex) {
                taskResult.setFailCount(taskResult.getFailCount() + 1);
            }
        }

        sortDeliveryRequests();

        // Progress restarts at zero for printing and is compared with submitted below to decide
        // whether to wait.
        submitted = 0;
        setCurrentProgress(0);

        notificationSenderService.addNotificationListener(this);
        try {
            Iterator<DeliveryRequest> it = drList.iterator();
            while (!isStopRequested() && it.hasNext()) {
                DeliveryRequest dr = it.next();
                submitted++;
                try {
                    // A print failure is only logged; it does not change the fail count here.
                    deliveryRequestService.saveAndPrint(dr, null);
                } catch (Exception ex) {
                    logger.warn("editAndPrint(): Failed printing DR {} {}", dr.getId(), ex.getMessage());
                }
            }

            // If progress already equals the number submitted, the task is marked done and the
            // wait below is skipped; for example, 5 submitted with progress 5 is done, while
            // progress 3 leads to the wait.
            setDone(submitted == getCurrentProgress());

            try {
                // Waits on taskResult's monitor. isDone is checked under the lock, and an
                // interrupt ends the wait with the thread's interrupt flag restored.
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
        }

        return taskResult;
    }

    private TaskResult editAndSave() {

        taskResult.setTotalCount(drList.size());
        setMaxProgress(drList.size());

        Iterator<DeliveryRequest> it = drList.iterator();
        while (!isStopRequested() && it.hasNext()) {
            DeliveryRequest dr = it.next();
            try {
                // An unavailable request is removed from the list and forced into the catch block,
                // so it counts as a failure just like an edit or update error.
                if (!isDRAvailableForEdit(dr.getId())) {
                    it.remove();
                    throw new IllegalStateException("can't edit an in-transit dr");
                }
                dr = this.editDeliveryRequest(dr.getId());
                deliveryRequestService.updateDeliveryRequest(dr);
                taskResult.setSuccessCount(taskResult.getSuccessCount() + 1);

            } catch (Exception ex) {
                logger.warn("editAndSave(): {}", dr.getId(), ex);
                taskResult.setFailCount(taskResult.getFailCount() + 1);
            }

            // Progress advances once per visited request, success or failure, so it ends at the
            // number processed before any stop.
            setCurrentProgress(getCurrentProgress() + 1);

        }
        return taskResult;
    }

    private boolean isDRAvailableForEdit(DeliveryRequestId drID) {
        StorageState storageState = storageStateService.getStorageState(drID);
        switch (storageState) {
            case IN_TRANSIT:
                return false;
            case LOCAL:
                return true;
            case REMOTE:
                return operatingModeService.getOperatingMode() == OperatingMode.REMOTE;
        }
        // Reached only for a state outside the three cases; a null state fails earlier at the
        // switch with a NullPointerException.
        throw new IllegalStateException("unexpected storage state:" + storageState);
    }

    private void sortDeliveryRequests() {
        BulkOperationPrintOrder printOrder = bulkEditTemplate.getPrintOrder();
        // Sorting applies only for SAVE_AND_PRINT with an order other than ORIGINAL_ORDER;
        // otherwise requests print in list order.
        if (BulkOperationSaveOption.SAVE_AND_PRINT.equals(bulkEditTemplate.getSaveOption())
                && !BulkOperationPrintOrder.ORIGINAL_ORDER.equals(printOrder)) {
            DeliveryRequest[] drArray = drList.toArray(new DeliveryRequest[0]);
            Arrays.sort(drArray, new DeliveryRequestPrintOrderComparator(printOrder));
            drList = Arrays.asList(drArray);
        }
    }
}
