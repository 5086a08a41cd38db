package cpdt.artifact.print;

/**
 * Printing is not configured for a document: no document type, printer or paper type.
 */
public class PrintConfigException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String printerName;

    public PrintConfigException(String message) {
        this(message, null);
    }

    public PrintConfigException(String message, String printerName) {
        super(message);
        this.printerName = printerName;
    }

    /**
     * The printer concerned, or null when none is configured.
     */
    public String getPrinterName() {
        return printerName;
    }
}
