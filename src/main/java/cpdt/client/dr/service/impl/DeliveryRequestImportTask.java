/*
 * Reads every record of a file-based import source into memory, reorders them when printing asks
 * for it, and gives each converted DR a fresh id, NEW status, the target job and a fallback
 * category before handing it to a DrImporter created for this run. The importer reports each save
 * back through success and fail, which keep the counters, and fail also appends the record to the
 * source's error file. Progress and the final TaskResult combine these counters with the source's
 * own read-error count. The service and id generator setters must be called before call().
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DrImportFinalizer;
import cpdt.client.dr.service.DrImporter;
import cpdt.client.importexport.FileBasedImportSource;
import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportableRecord;
import cpdt.client.importexport.service.ImportExportStatus;
import cpdt.client.importexport.util.CsvImportHelper;
import cpdt.client.state.ClientState;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.domain.print.DeliveryRequestPrintOrderComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Imports the delivery requests of a file into a job: each converted record becomes a new DR that
 * the DR importer saves (and prints, when asked). Records the source cannot convert are already
 * in the error file; records whose save fails are appended to it.
 */
public class DeliveryRequestImportTask extends SimpleThreadedTask<TaskResult> implements DrImportFinalizer {

    /**
     * Cast in the constructor, so a source that is not a FileBasedImportSource fails there with
     * ClassCastException; only the file-based type offers the error file and the read-error count
     * used below.
     */
    private final FileBasedImportSource<DeliveryRequest> importSource;
    private final JobId jobId;
    private final ProductCategory defaultCategory;
    private final boolean print;
    private final BulkOperationPrintOrder printOrder;
    private DeliveryRequestService deliveryRequestService;
    private IDGenerator idGenerator;
    private DrImporter drImporter;
    /**
     * Incremented by the success and fail callbacks, and read for progress and for the result.
     */
    private int successCount;
    private int failCount;

    /**
     * A DR without a category from the file gets defaultCategory. With print, the saved DRs are
     * printed in printOrder (null or ORIGINAL_ORDER keeps the file's order).
     */
    public DeliveryRequestImportTask(ClientState clientState, ImportSource<DeliveryRequest> importSource, JobId jobId,
            ProductCategory defaultCategory, boolean print, BulkOperationPrintOrder printOrder) {
        super(clientState);
        this.importSource = (FileBasedImportSource<DeliveryRequest>) importSource;
        this.jobId = jobId;
        this.defaultCategory = defaultCategory;
        this.print = print;
        this.printOrder = printOrder;
    }

    @Override
    public TaskResult call() {
        TaskResult taskResult = new TaskResult();
        // A new importer for each run, with this task as its finalizer, so each save reports back
        // into success or fail.
        drImporter = deliveryRequestService.createDrImporter(this, print);
        try {
            taskResult.setTotalCount(importSource.size());
            setMaxProgress(importSource.size());

            // All records are read before any is saved so that sort can reorder the whole file; a
            // stop request ends reading early, and the save loop then adds nothing.
            List<ImportableRecord<DeliveryRequest>> records = new ArrayList<ImportableRecord<DeliveryRequest>>();
            for (Iterator<ImportableRecord<DeliveryRequest>> it = importSource.iterator(); !isStopRequested() && it.hasNext();) {
                records.add(it.next());
            }
            sort(records);

            for (Iterator<ImportableRecord<DeliveryRequest>> it = records.iterator(); !isStopRequested() && it.hasNext();) {
                ImportableRecord<DeliveryRequest> record = it.next();
                DeliveryRequest dr = record.getEntity();
                // Every record gets a new id and NEW status, and the job id replaces whatever the
                // file set; only a missing category is filled in.
                dr.setId(new DeliveryRequestId(idGenerator.getNewId()));
                dr.setStatus(DeliveryRequestStatus.NEW);
                dr.setJobId(jobId);
                if (dr.getCategory() == null) {
                    dr.setCategory(defaultCategory);
                }
                drImporter.add(dr, record);
                updateProgress();
            }
            // A stop during either loop lands here and calls terminate instead of complete, so the
            // wait loop below is skipped.
            if (isStopRequested()) {
                drImporter.terminate();
            } else {
                drImporter.complete();
                // Printing goes on after the last save; wait until the importer has handed on
                // every saved DR.
                while (!drImporter.isDone()) {
                    drImporter.waitForActivity();
                    updateProgress();
                }
                // One last update after isDone, so the final done count is shown.
                updateProgress();
            }
        } catch (RuntimeException e) {
            // Stops the importer before the exception propagates; finally still stores the counts
            // reached so far and closes the source.
            drImporter.terminate();
            throw e;
        } finally {
            taskResult.setSuccessCount(successCount);
            // Read errors never reach the importer, so they are added here: for example, 3
            // rejected rows and 2 failed saves give a fail count of 5.
            taskResult.setFailCount(failCount + importSource.getReadErrorRecordCount());
            taskResult.setErrorFilePath(importSource.getFilePathForRejectedRows());
            // One saved DR is enough for SUCCESSFUL, even with 1 success and 99 failures.
            taskResult.setStatus((successCount > 0 ? ImportExportStatus.SUCCESSFUL : ImportExportStatus.UNSUCCESSFUL).toString());
            setTaskResult(taskResult);
            importSource.close();
        }
        return taskResult;
    }

    /** Rejected records, failed saves and the DRs the importer is done with. */
    private void updateProgress() {
        // Measured against setMaxProgress(size): with 10 records, 2 read errors, 1 failed save and
        // a done count of 4, progress shows 2 + 1 + 4 = 7 of 10.
        setCurrentProgress(importSource.getReadErrorRecordCount() + failCount + drImporter.getDoneCount());
    }

    @Override
    public void success(DeliveryRequest dr, Object context) {
        successCount++;
    }

    @Override
    public void fail(DeliveryRequest dr, Exception e, Object context) {
        failCount++;
        // The context is the record passed with the DR to drImporter.add; the error file gets the
        // record's raw text, a marker with its index, and the exception message ("null" when there
        // is none).
        ImportableRecord<?> record = (ImportableRecord<?>) context;
        File errorFile = importSource.getErrorFile();
        CsvImportHelper.appendMessagesToFile(errorFile, Arrays.asList(record.getRawData(),
                "#Line/Record " + record.getIndex() + ": rejected", String.valueOf(e.getMessage())));
    }

    private void sort(List<ImportableRecord<DeliveryRequest>> records) {
        // Order only matters for printing, so without print, or with no order or the original
        // order, the file order stays.
        if (!print || printOrder == null || BulkOperationPrintOrder.ORIGINAL_ORDER.equals(printOrder)) {
            return;
        }
        final Comparator<DeliveryRequest> byOrder = new DeliveryRequestPrintOrderComparator(printOrder);
        // List.sort is stable, so DRs that the comparator ranks equal keep their file order.
        records.sort(new Comparator<ImportableRecord<DeliveryRequest>>() {
            @Override
            public int compare(ImportableRecord<DeliveryRequest> a, ImportableRecord<DeliveryRequest> b) {
                return byOrder.compare(a.getEntity(), b.getEntity());
            }
        });
    }

    public void setDeliveryRequestService(DeliveryRequestService deliveryRequestService) {
        this.deliveryRequestService = deliveryRequestService;
    }

    public void setIdGenerator(IDGenerator idGenerator) {
        this.idGenerator = idGenerator;
    }
}
