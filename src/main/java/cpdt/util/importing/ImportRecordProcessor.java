package cpdt.util.importing;

/**
 * Turns stored records into entities and saves them. beginSession runs before the first record of a
 * session and endSession after the last.
 */
public interface ImportRecordProcessor<T> {

    void beginSession(long sessionID);

    /**
     * Records with errors must be handed to the error handler.
     */
    void process(ImportRecord importRecord);

    void endSession(long sessionID);

    int getSuccessCount();

    boolean isUserQuitImportRequested();
}
