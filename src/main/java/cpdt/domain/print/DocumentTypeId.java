package cpdt.domain.print;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a document type; toString() gives the bare id, sent as a path segment and stored in the local database.
 */
public final class DocumentTypeId extends StringEnum {
    private static final long serialVersionUID = 1L;

    public DocumentTypeId(String value) {
        super(value);
    }
}
