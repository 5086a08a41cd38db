package cpdt.util.importing.impl;

import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportRecordProcessor;
import cpdt.util.importing.dao.ImportDAO;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs an import in two passes: the record source is copied into the DAO's temporary store under a
 * new session id, then the stored records are handed to the processor in sort order. Records
 * rejected while reading or processing reach the error handler, which is closed at the end.
 */
public class Importer<T> {

    /** Session ids stay unique within the JVM and do not reuse ids of earlier runs. */
    private static final AtomicLong LAST_SESSION_ID = new AtomicLong(System.currentTimeMillis());

    private final ImportHelper<T> helper;
    private int importTotalCount;
    private int importSuccessCount;
    private int importRejectCount;

    public Importer(ImportHelper<T> helper) {
        this.helper = helper;
    }

    public void doImport() {
        final long sessionID = LAST_SESSION_ID.incrementAndGet();
        final ImportDAO<T> dao = helper.createDAO();
        final ImportRecordProcessor<T> processor = helper.getImportRecordProcessor();
        final ImportErrorHandler errorHandler = helper.getErrorHandler();
        try {
            processor.beginSession(sessionID);
            try {
                dao.saveAll(helper.getImportRecordSource(), sessionID);
                // Lines rejected while reading never reach the store, so they are added to the total.
                importTotalCount = dao.getCount(sessionID) + errorHandler.getErrorCount();
                dao.processAll(processor, sessionID);
            } finally {
                importSuccessCount = processor.getSuccessCount();
                importRejectCount = errorHandler.getErrorCount();
                try {
                    processor.endSession(sessionID);
                } finally {
                    dao.endSession(sessionID);
                }
            }
        } finally {
            errorHandler.close();
        }
    }

    public int getImportTotalCount() {
        return importTotalCount;
    }

    public int getImportSuccessCount() {
        return importSuccessCount;
    }

    public int getImportRejectCount() {
        return importRejectCount;
    }
}
