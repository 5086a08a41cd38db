package cpdt.domain.print;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a paper type; toString() gives the bare id, sent as a path segment and stored in the local database.
 */
public final class PaperTypeId extends StringEnum {
    private static final long serialVersionUID = 1L;

    public PaperTypeId(String value) {
        super(value);
    }
}
