package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a workgroup; toString() gives the bare id, as sent in paths, headers and SQL.
 */
public final class WorkgroupId extends StringEnum {

    private static final long serialVersionUID = 1L;

    // Only filled from the server's data; not part of equality.
    private final String sourceApp;

    public WorkgroupId(String value) {
        super(value);
        this.sourceApp = null;
    }

    /**
     * Null or empty gives null.
     */
    public static WorkgroupId getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new WorkgroupId(value);
    }

    /**
     * Null for this application's own workgroups; set when the workgroup belongs to another
     * source application.
     */
    public String getSourceApp() {
        return sourceApp;
    }
}
