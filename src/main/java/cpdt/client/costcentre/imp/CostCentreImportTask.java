/*
 * Runs as a threaded task that reads cost centre ids from an import source and creates each one
 * through the cost centre service, tallying successes and failures in a TaskResult. The
 * constructor takes the error file from the source, so the source must be a FileBasedImportSource.
 * setCostCentreService must be called before call(); without it each create throws, the catch
 * counts it, and every record ends up as failed. The finally block always adds read errors to the
 * fail count, records the rejected-rows path, publishes the result and closes the source, even if
 * iteration throws.
 */
package cpdt.client.costcentre.imp;

import cpdt.client.costcentre.service.CostCentreService;
import cpdt.client.importexport.FileBasedImportSource;
import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportableRecord;
import cpdt.client.importexport.util.CsvImportHelper;
import cpdt.client.state.ClientState;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.CostCentreId;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Task used to import CostCentres
 */
public class CostCentreImportTask extends SimpleThreadedTask<TaskResult> {
    private CostCentreService costCentreService;
    private ImportSource<CostCentreId> importSource;
    private File errorFile;

    public CostCentreImportTask(ClientState clientState,
            ImportSource<CostCentreId> importSource) {
        super(clientState);
        this.importSource = importSource;
        // The cast throws ClassCastException here, at construction, for any ImportSource that is
        // not file based.
        this.errorFile = ((FileBasedImportSource)importSource).getErrorFile();
    }

    @Override
    public TaskResult call() {
        TaskResult taskResult = new TaskResult();
        try {
            setStarted(true);
            taskResult.setTotalCount(importSource.size());
            setMaxProgress(importSource.size());
            Iterator<ImportableRecord<CostCentreId>> iterator = importSource.iterator();
            // The stop request is checked before each record, so records left after a stop are
            // counted neither as successes nor as failures.
            while (!isStopRequested() && iterator.hasNext()) {
                ImportableRecord<CostCentreId> record = iterator.next();
                CostCentreId ccId = record.getEntity();
		try {
	            costCentreService.create(ccId);
        	    taskResult.setSuccessCount(taskResult.getSuccessCount() + 1);
		} catch (Exception ex) {
                    taskResult.setFailCount(taskResult.getFailCount() + 1);
		    // writing message to file
                    CsvImportHelper.appendMessagesToFile(errorFile,
                        Arrays.asList(new String[] { record.getRawData(), "#Line/Record " +
			    record.getIndex() + ": rejected because of transmission error/F" }));	
		}
                // Progress moves by one per record whatever the outcome, so it reaches the size()
                // set as maximum only if no stop was requested.
                setCurrentProgress(getCurrentProgress() + 1);
            }
        } finally {
            taskResult.setErrorFilePath(importSource.getFilePathForRejectedRows());
            // Read errors from the source are merged with create failures: for example, 2
            // unreadable rows and 3 rejected creates give a fail count of 5.
            taskResult.setFailCount(importSource.getReadErrorRecordCount() + taskResult.getFailCount());
            setTaskResult(taskResult);
            importSource.close();
        }
        return taskResult;
    }

    public void setCostCentreService(CostCentreService costCentreService) {
        this.costCentreService = costCentreService;
    }

}
