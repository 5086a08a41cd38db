package cpdt.util.importing;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Texts of the import messages, filled with MessageFormat.
 */
public final class ImportMessageBundle {

    private static final String BUNDLE_NAME = "cpdt.util.importing.ImportMessages";

    private ImportMessageBundle() {
    }

    /**
     * Parameters are inserted as plain text, so a line number 1234 stays "1234" rather than "1,234".
     */
    public static String getMessage(ImportMessageId id, Object... params) {
        final String pattern = ResourceBundle.getBundle(BUNDLE_NAME).getString(id.name());
        final Object[] args = new Object[params == null ? 0 : params.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(params[i]);
        }
        return new MessageFormat(pattern).format(args);
    }
}
