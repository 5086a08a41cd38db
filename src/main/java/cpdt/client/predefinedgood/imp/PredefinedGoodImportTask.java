/*
 * Runs a predefined-good import as a threaded task. It walks the records of a file-based import
 * source, gives each one a fresh id, validates it and creates it through PredefinedGoodService,
 * counting successes and failures in a TaskResult. Each rejected record is appended to the error
 * file with a note and its reasons. The finally block still runs if the loop throws: it writes the
 * collected error messages, records the rejected-rows path, adds unreadable records to the fail
 * count, publishes the result and closes the source. The id generator, service and validator come
 * from setters and must be set before call.
 */
package cpdt.client.predefinedgood.imp;

import cpdt.client.importexport.FileBasedImportSource;
import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportableRecord;
import cpdt.client.importexport.util.CsvImportHelper;
import cpdt.client.importexport.util.ImportUtil;
import cpdt.client.importexport.validator.EntityValidator;
import cpdt.client.predefinedgood.service.PredefinedGoodService;
import cpdt.client.state.ClientState;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.PredefinedGoodId;
import cpdt.domain.idgenerator.IDGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PredefinedGoodImportTask extends SimpleThreadedTask<TaskResult> {

    /**
     * The source is cast to FileBasedImportSource, so passing any other ImportSource fails here
     * with a ClassCastException.
     */
    public PredefinedGoodImportTask(ClientState clientState, ImportSource<PredefinedGood> importSource) {
        super(clientState);
        this.importSource = (FileBasedImportSource<PredefinedGood>) importSource;
        this.errorFile = ((FileBasedImportSource<PredefinedGood>)importSource).getErrorFile();
    }

    @Override
    public TaskResult call() {
        setStarted(true);
        TaskResult taskResult = new TaskResult();
        try {
            taskResult.setTotalCount(importSource.size());
            setMaxProgress(importSource.size());
            // Progress starts at the number of records that could not be read, so those count as
            // already handled.
            setCurrentProgress(importSource.getReadErrorRecordCount());

            Iterator<ImportableRecord<PredefinedGood>> iter = importSource.iterator();
            // A stop request ends the loop early; the remaining records are neither imported nor
            // counted as failed.
            while(!isStopRequested() && iter.hasNext()) {
                ImportableRecord<PredefinedGood> record = iter.next();
                PredefinedGood good = record.getEntity();

                good.setId(new PredefinedGoodId(idGenerator.getNewId()));
                List<String> msgList = validator.validate(good);
                // valid is captured before creation errors can be added to msgList, so the note
                // can tell the two cases apart. For example, a record that passes validation but
                // whose create call throws is noted as rejected because of a transmission error.
                final boolean valid = msgList.isEmpty();

                if(msgList.isEmpty()) {
                    try {
                        predefinedGoodService.createPredefinedGood(good);
                        taskResult.setSuccessCount(taskResult.getSuccessCount() + 1);
                    } catch(Exception ex) {
                        msgList.add(ex.getMessage());
                    }
                }

                if(!msgList.isEmpty()) {
                    taskResult.setFailCount(taskResult.getFailCount() + 1);
                    // The raw record, a rejection note with its index, then the reasons in msgList.
                    List<String> lines = new ArrayList<String>(Arrays.asList(record.getRawData(), "#Line/Record " + record.getIndex() + (valid ? ": rejected because of transmission error/F" : ": rejected")));
                    lines.addAll(msgList);
                    CsvImportHelper.appendMessagesToFile(errorFile, lines);
                }

                // Progress advances once per processed record, whether it was accepted or
                // rejected.
                setCurrentProgress(getCurrentProgress() + 1);
            }

        } finally {
            ImportUtil.writeErrorMessagesToFile(importSource.getErrorFile(), errorMessages, true);
            taskResult.setErrorFilePath(importSource.getFilePathForRejectedRows());
            // Read failures are added on top of loop failures; for example, 3 rejected records
            // plus 2 unreadable ones give a fail count of 5.
            taskResult.setFailCount(taskResult.getFailCount() + importSource.getReadErrorRecordCount());
            setTaskResult(taskResult);
            importSource.close();
        }
        return taskResult;
    }

    /**
     * @param idGenerator the idGenerator to set
     */
    public void setIdGenerator(IDGenerator idGenerator) {
        this.idGenerator = idGenerator;
    }

    /**
     * @param predefinedGoodService the predefinedGoodService to set
     */
    public void setPredefinedGoodService(PredefinedGoodService predefinedGoodService) {
        this.predefinedGoodService = predefinedGoodService;
    }

    /**
     * @param validator the validator to set
     */
    public void setValidator(EntityValidator<PredefinedGood> validator) {
        this.validator = validator;
    }


    private List<String> errorMessages = new ArrayList<String>();
    private IDGenerator idGenerator;
    private FileBasedImportSource<PredefinedGood> importSource;
    private PredefinedGoodService predefinedGoodService;
    private EntityValidator<PredefinedGood> validator;
    private File errorFile;

}
