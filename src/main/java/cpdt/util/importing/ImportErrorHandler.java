package cpdt.util.importing;

/**
 * Receives every rejected record.
 */
public interface ImportErrorHandler {

    void handleError(ImportRecord importRecord);

    /**
     * Number of records handled so far.
     */
    int getErrorCount();

    void close();
}
