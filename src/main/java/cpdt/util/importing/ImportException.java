package cpdt.util.importing;

import cpdt.util.MessageIdentifier;

/**
 * Failure of the import engine itself (e.g. the import or error file cannot be accessed). The
 * message is the id of the given message.
 */
public class ImportException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ImportException(MessageIdentifier messageIdentifier) {
        super(messageIdentifier.getMessageId());
    }
}
