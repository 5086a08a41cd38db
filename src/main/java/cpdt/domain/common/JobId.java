package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a job; toString() gives the bare id, as used in paths and SQL.
 */
public final class JobId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public JobId(String value) {
        super(value);
    }

    /**
     * Null or empty gives null.
     */
    public static JobId getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new JobId(value);
    }
}
