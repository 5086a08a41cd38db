/*
 * Bulk-edits every delivery request of one job, combining a bulk edit through the remote DAO with
 * a local pass over the draft, accepted and rejected requests held by the local DAO. call only
 * saves when the template has no print order; otherwise the edited ids are then printed in the
 * order the query service returns. Both DAOs and the query service come in through setters and
 * must be set before call. Counts accumulate in the shared task result: the remote edit sets the
 * first totals and the local pass adds to them.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.dao.RemoteDeliveryRequestDao;
import cpdt.client.dr.service.DeliveryRequestNormalizeService;
import cpdt.client.dr.service.DeliveryRequestQueryService;
import cpdt.client.state.ClientState;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.support.bulkedit.editor.DeliveryRequestEditor;
import cpdt.domain.util.IDAndSortValue;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.springframework.dao.DataRetrievalFailureException;

public class BulkEditByJobTask extends AbstractBulkEditTask {

    private RemoteDeliveryRequestDao remoteDeliveryRequestDao;
    private DeliveryRequestQueryService deliveryRequestQueryService;
    private final JobId jobId;

    public BulkEditByJobTask(
            ClientState clientState,
            JobId jobId,
            DeliveryRequestBulkEditTemplate bulkEditTemplate,
            DeliveryRequestNormalizeService deliveryRequestNormalizeService) {
        super(clientState, bulkEditTemplate, deliveryRequestNormalizeService);
        this.jobId = jobId;
    }

    @Override
    public TaskResult call() {
        taskResult = new TaskResult();

        if (bulkEditTemplate.getPrintOrder() == null) {
            editAndSave();
        } else {
            editAndPrint();
        }

        return taskResult;
    }

    public void setRemoteDeliveryRequestDao(RemoteDeliveryRequestDao remoteDeliveryRequestDao) {
        this.remoteDeliveryRequestDao = remoteDeliveryRequestDao;
    }

    public void setDeliveryRequestQueryService(DeliveryRequestQueryService deliveryRequestQueryService) {
        this.deliveryRequestQueryService = deliveryRequestQueryService;
    }

    private void bulkPrintDeliveryRequests(Set<DeliveryRequestId> edited) {
        try {
            BulkOperationPrintOrder printOrder = bulkEditTemplate.getPrintOrder();
            // The query service returns the job's ids in the requested print order; retainAll
            // keeps that order while dropping ids not edited in this run.
            targetDrIdList = deliveryRequestQueryService.getDrIdsForPrint(jobId, false, printOrder);
            targetDrIdList.retainAll(edited);

            // The print phase resets the counters to its own totals; editAndPrint restores the
            // edit-phase counts afterwards.
            taskResult.setTotalCount(targetDrIdList.size());
            taskResult.setFailCount(0);
            taskResult.setSuccessCount(0);

            setMaxProgress(targetDrIdList.size());
            setCurrentProgress(0);

            notificationSenderService.addNotificationListener(this);

            // A stop request ends the loop early; remaining ids are neither printed nor counted.
            for (int i = 0; !isStopRequested() && i < targetDrIdList.size(); i++) {

                submitted++;

                try {
                    deliveryRequestService.saveAndPrint(targetDrIdList.get(i));
                } catch (Exception ex) {
                    logger.warn("editAndPrint(): {}", targetDrIdList.get(i), ex);
                    taskResult.setFailCount(taskResult.getFailCount() + 1);
                }
            }
        } finally {
            // The finally block marks the task done even when the query or the loop throws, and it
            // removes the listener so no further notifications reach this task.
            setDone(true);
            notificationSenderService.removeNotificationListener(this);
        }
    }

    private void editAndPrint() {

        Set<DeliveryRequestId> edited = editAndSave();

        // Snapshots the edit-phase counts before printing overwrites them, so the final result
        // reports the edit outcome; for example, 10 edited with 1 failure and 2 print failures
        // still reports 1 failure.
        TaskResult interimResult = new TaskResult();
        interimResult.setFailCount(taskResult.getFailCount());
        interimResult.setStatus(taskResult.getStatus());
        interimResult.setSuccessCount(taskResult.getSuccessCount());
        interimResult.setTotalCount(taskResult.getTotalCount());

        bulkPrintDeliveryRequests(edited);

        taskResult = interimResult;
    }

    private Set<DeliveryRequestId> editAndSave() {
        // The remote DAO edits the job's requests in one call and returns their ids; all of them
        // count as successes, and progress jumps straight to that count.
        Set<DeliveryRequestId> edited = remoteDeliveryRequestDao.bulkEdit(jobId, bulkEditTemplate);

        int drCount = edited.size();

        taskResult.setTotalCount(drCount);
        taskResult.setSuccessCount(drCount);
        taskResult.setFailCount(0);

        setMaxProgress(drCount);
        setCurrentProgress(drCount);

        // Local ids join the same set, so the print phase covers requests edited either way.
        edited.addAll(bulkEditLocal(jobId, bulkEditTemplate));
        return edited;
    }

    public Set<DeliveryRequestId> bulkEditLocal(JobId jobId, DeliveryRequestBulkEditTemplate bulkEditTemplate) {

        Set<DeliveryRequestId> editedIDs = new HashSet<>();

        Set<IDAndSortValue<DeliveryRequestId>> drIds = new HashSet<>();
        // Only DRAFT, ACCEPTED and REJECTED local requests are edited; other statuses are left
        // alone.
        drIds.addAll(localDeliveryRequestDao.getDRIdsByJobIdByStatus(jobId, DeliveryRequestStatus.DRAFT,
                SortCriteria.None));
        drIds.addAll(localDeliveryRequestDao.getDRIdsByJobIdByStatus(jobId, DeliveryRequestStatus.ACCEPTED,
                SortCriteria.None));
        drIds.addAll(localDeliveryRequestDao.getDRIdsByJobIdByStatus(jobId, DeliveryRequestStatus.REJECTED,
                SortCriteria.None));

        // Local candidates add to the remote total, so the progress maximum spans both phases; for
        // example, 8 remote plus 5 local gives a maximum of 13, with progress starting at 8.
        taskResult.setTotalCount(taskResult.getTotalCount() + drIds.size());
        setMaxProgress(taskResult.getTotalCount());

        for (Iterator<IDAndSortValue<DeliveryRequestId>> it = drIds.iterator(); it.hasNext();) {

            DeliveryRequestId id = it.next().getId();
            // Progress advances before the load, so skipped requests still move it.
            setCurrentProgress(getCurrentProgress() + 1);
            DeliveryRequest dr = null;
            try {
                dr = localDeliveryRequestDao.get(id);
            } catch (DataRetrievalFailureException e) {
            }
            // Requests awaiting publish are counted as failures and left out of the edited set, so
            // they are not printed.
            if (dr == null || deliveryRequestService.isAwaitingPublish(id)) {
                taskResult.setFailCount(taskResult.getFailCount() + 1);
                continue;
            }

            editedIDs.add(id);

            // This path skips the base class's editable-status check; only the three queried
            // statuses reach it.
            adaptDRCategory(dr);

            DeliveryRequest drTemplate = this.getBulkEditTemplate(dr, bulkEditTemplate);
            if (drTemplate != null) {
                DeliveryRequestEditor.edit(drTemplate, dr);
            }

            deliveryRequestService.updateDeliveryRequest(dr);
            taskResult.setSuccessCount(taskResult.getSuccessCount() + 1);

        }
        return editedIDs;
    }

    private DeliveryRequest getBulkEditTemplate(DeliveryRequest dr, DeliveryRequestBulkEditTemplate bulkEditTemplate) {
        DeliveryRequest drTemplate = null;

        // CPC_PREPAID items get no sub-template, so only the category change applies to them;
        // other items pick by country as the base class does, with null treated as domestic.
        if (dr.getDeliverySpec().getItemSpecification().getItemType() != ItemType.CPC_PREPAID) {
            CountryCode country = dr.getDeliverySpec().getDestination().getRecipient().getCountry();

            if (CountryCode.CANADA.equals(country) || country == null) {
                drTemplate = bulkEditTemplate.getDomTemplate();
            } else if (CountryCode.USA.equals(country)) {
                drTemplate = bulkEditTemplate.getUsaTemplate();
            } else {
                drTemplate = bulkEditTemplate.getIntTemplate();
            }
        }
        return drTemplate;
    }

}
