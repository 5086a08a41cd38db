package cpdt.client.importexport;

/**
 * Runtime exception indicating an invalid import record.  The exceptions message
 * usually indicates the cause of the exception.
 */
public class ImportException extends RuntimeException {

    /**
     * CsvImportSource adds this message verbatim to the row's error list.
     */
    public ImportException(String message) {
        super(message);
    }
}
