/*
 * Runs an import as a threaded task and reports its outcome. The constructor hands this object to
 * an Importer as its helper. call() runs the import and copies the total, success and reject
 * counts into a TaskResult. Subclasses supply the DataSource that createDAO wraps in an
 * ImportDAOImpl.
 */
package cpdt.client.import2.impl;

import cpdt.client.import2.dao.springjdbc.ImportDAOImpl;
import cpdt.client.importexport.service.ImportExportStatus;
import cpdt.client.state.ClientState;
import cpdt.client.task.ProgressUpdater;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.dao.ImportDAO;
import cpdt.util.importing.impl.ImportHelper;
import cpdt.util.importing.impl.Importer;

import javax.sql.DataSource;

public abstract class AbstractImportTask<T> extends SimpleThreadedTask<TaskResult> implements ProgressUpdater,ImportHelper<T> {

    private final Importer<T> importer;
    
    public AbstractImportTask(ClientState clientState) {
        super(clientState);

        importer =  new Importer<T>(this);
    }
    
    @Override
    public TaskResult call() {
        importer.doImport();
        
        final TaskResult result = new TaskResult();
        result.setTotalCount(importer.getImportTotalCount());
        
        final int successCount = importer.getImportSuccessCount();
        result.setSuccessCount(successCount);
        
        final int rejectCount = importer.getImportRejectCount(); 
        result.setFailCount(rejectCount);
        
        // An error file path is reported only when records were rejected and the handler writes to
        // a file; with other handler types it stays unset.
        if (rejectCount > 0) {
            
            final ImportErrorHandler errorHandler = getErrorHandler();
            
            if ( errorHandler instanceof FileBasedImportErrorHandlerImpl ) {
                final FileBasedImportErrorHandlerImpl fileBasedErrorHandler = (FileBasedImportErrorHandlerImpl)errorHandler;
    
                result.setErrorFilePath(fileBasedErrorHandler.getErrorFile().getAbsolutePath());
            }
        }

        // Any success marks the whole run successful even when other rows were rejected; for
        // example, 9 imported and 1 rejected gives SUCCESSFUL, while 0 imported gives
        // UNSUCCESSFUL.
        if ( successCount > 0 ) {
            result.setStatus(ImportExportStatus.SUCCESSFUL.toString());
        } else {
            result.setStatus(ImportExportStatus.UNSUCCESSFUL.toString());
        }
        return result;
    }
    
    abstract protected DataSource getDataSource();
    
    /**
     * Each call builds a new DAO over whatever DataSource the subclass returns.
     */
    public ImportDAO<T> createDAO() {
        final DataSource dataSource = getDataSource();
        
        return new ImportDAOImpl<T>(dataSource);
    }
}
