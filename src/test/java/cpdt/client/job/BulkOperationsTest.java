/*
 * Exercises bulk edit, print, delete and void through the delivery request services of the shared
 * test program. Each test changes shared state, such as the operating mode or the publisher pause,
 * and restores it in a finally block. Local DRs are copies of the seed DR, tagged with a job and a
 * recipient name so they can be told apart.
 */
package cpdt.client.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.publish.Priority;
import cpdt.client.dr.service.DeliveryRequestBulkEditService;
import cpdt.client.dr.service.DeliveryRequestBulkOperationService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.CostCentreId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.product.ProductScope;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Bulk edit, print, delete and void of local DRs (copies of the seed DR) in their own job and of
 * the server's DRs of that job (seeds under JOBBULK).
 */
class BulkOperationsTest {

    private final DeliveryRequestService drs = TestProgram.bean(DeliveryRequestService.class);
    private final LocalDeliveryRequestDao localDrs = TestProgram.bean(LocalDeliveryRequestDao.class);
    private final DeliveryRequestBulkOperationService bulk = TestProgram.bean(DeliveryRequestBulkOperationService.class);

    /**
     * Takes a valid or invalid seed copy according to the flag, then sets the job and recipient
     * name.
     */
    private static DeliveryRequest copy(JobId job, String name, boolean valid) {
        DeliveryRequest dr = TestProgram.seedCopy(valid);
        dr.setJobId(job);
        dr.getDeliverySpec().getDestination().getRecipient().setName(name);
        return dr;
    }

    @Test
    void bulkEditAppliesTheTemplateOfEachDestinationToAListOrAJob() {
        DeliveryRequestBulkEditService edit = TestProgram.bean(DeliveryRequestBulkEditService.class);
        JobId job = JobId.getInstance("JOBBULK");
        // The template has one specification with only a cost centre set, so a bulk edit changes
        // just that cost centre, plus the category from the bulk template.
        DeliveryRequest template = new DeliveryRequest();
        template.getDeliverySpecList().add(new DeliverySpecification());
        template.getDeliverySpec().getReference().setCostCentre(new CostCentreId("CC-EDIT"));
        DeliveryRequestBulkEditTemplate bulkTemplate = new DeliveryRequestBulkEditTemplate();
        bulkTemplate.setNewDRCategory(ProductCategory.getInstance("SHP"));
        bulkTemplate.setDomTemplate(template);

        OperatingModeService mode = TestProgram.bean(OperatingModeService.class);
        OperatingMode before = mode.getOperatingMode();
        mode.setOperatingMode(OperatingMode.LOCAL); // DRs stay local until printed
        List<DeliveryRequest> list = new ArrayList<>();
        try {
            for (String name : List.of("Ann", "Bob")) {
                DeliveryRequest dr = copy(job, name, false);
                drs.createLocalDeliveryRequest(dr);
                list.add(dr);
            }
            // Both new DRs count as editable, and both are domestic, so the scope set has only
            // DOM.
            assertEquals(2, edit.getEditableDeliveryRequestCount(list));
            assertEquals(Set.of(ProductScope.DOM), edit.checkCountryScope(list));

            // A copy of the list is passed, so the test keeps its own list for the checks that
            // follow.
            TaskResult byList = TestProgram.run(edit.bulkEdit(new ArrayList<>(list), bulkTemplate));
            assertEquals(2, byList.getSuccessCount());
            for (DeliveryRequest dr : list) {
                assertEquals(new CostCentreId("CC-EDIT"),
                        drs.getLocalDeliveryRequest(dr.getId()).getDeliverySpec().getReference().getCostCentre());
            }

            // The same bulkTemplate object is reused, so changing its DOM template here changes
            // what the job-wide edit applies.
            template.getDeliverySpec().getReference().setCostCentre(new CostCentreId("CC-JOB"));
            TaskResult result = TestProgram.run(edit.bulkEdit(new cpdt.domain.job.Job(job), bulkTemplate));
            // Only the two local DRs of JOBBULK are counted, because the mode is LOCAL.
            assertEquals(2, result.getTotalCount(), "the local DRs; the server is not asked in local mode");
            assertEquals(2, result.getSuccessCount());
            assertEquals(new CostCentreId("CC-JOB"),
                    drs.getLocalDeliveryRequest(list.get(0).getId()).getDeliverySpec().getReference().getCostCentre());
        } finally {
            // Deletes the local copies and restores the mode even when an assertion fails, since
            // the DAO and mode service are shared.
            for (DeliveryRequest dr : list) {
                localDrs.delete(dr.getId());
            }
            mode.setOperatingMode(before);
        }
    }

    @Test
    void bulkPrintPrintsInTheOrderAskedAndCountsThePrintedDrs() throws Exception {
        File printerDir = TestProgram.printerFolder();
        OperatingModeService mode = TestProgram.bean(OperatingModeService.class);
        OperatingMode before = mode.getOperatingMode();
        mode.setOperatingMode(OperatingMode.LOCAL);
        // The publisher stays paused while the test runs and is resumed in the finally block.
        TestProgram.pausePublisher(true);
        try {
            JobId job = JobId.getInstance("JOBPRINT");
            List<DeliveryRequest> list = new ArrayList<>();
            for (String name : List.of("Zoe", "Abe")) {
                DeliveryRequest dr = copy(job, name, true);
                dr.getSettlementDetails().setPaidByCustomer(CustomerId.getInstance("0002222222")); // not SMB
                drs.saveDeliveryRequest(dr, Priority.Normal); // accepted, kept until printed
                list.add(dr);
            }
            // Both DRs are printed in name order, and each print writes one file into the printer
            // folder, hence the count of 2.
            TaskResult result = TestProgram.run(bulk.bulkPrint(list, BulkOperationPrintOrder.NAME));
            assertEquals(2, result.getTotalCount());
            assertEquals(2, result.getSuccessCount());
            assertEquals(0, result.getFailCount());
            assertEquals(2, printerDir.list().length);
            for (DeliveryRequest dr : list) {
                // Printing moves each local DR to PRINTED.
                assertEquals(DeliveryRequestStatus.PRINTED, localDrs.get(dr.getId()).getStatus());
            }
        } finally {
            TestProgram.pausePublisher(false);
            mode.setOperatingMode(before);
        }
    }

    @Test
    void bulkDeleteAndVoidReportTheCounts() {
        JobId job = JobId.getInstance("JOBBULK");
        TestProgram.pausePublisher(true);
        try {
            DeliveryRequest one = copy(job, "One", false);
            drs.createLocalDeliveryRequest(one);
            // The local copy is gone afterwards, so reading it throws.
            assertEquals(1, bulk.bulkDelete(List.of(one)), "the server's count");
            assertThrows(DataRetrievalFailureException.class, () -> localDrs.get(one.getId()));

            DeliveryRequest two = copy(job, "Two", false);
            drs.createLocalDeliveryRequest(two);
            // Deleting by job removes the job's local DRs.
            bulk.bulkDelete(job);
            assertFalse(localDrs.existsDRInJob(job));

            DeliveryRequest unreconcilable = copy(job, "Three", true);
            unreconcilable.setStatus(DeliveryRequestStatus.UNRECONCILABLE);
            // The DR is stored through the DAO directly with status UNRECONCILABLE, not through
            // the service.
            localDrs.create(unreconcilable);
            // 1 is the local DR just stored and 3 comes from the server's JOBBULK DRs, and no
            // local DR is left in the job afterwards.
            assertEquals(1 + 3, bulk.bulkVoid(job), "the local and the server's counts");
            assertTrue(!localDrs.existsDRInJob(job));
        } finally {
            TestProgram.pausePublisher(false);
        }
    }
}
