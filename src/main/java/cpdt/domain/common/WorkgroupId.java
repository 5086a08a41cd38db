package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a workgroup; toString() gives the bare id, as sent in paths, headers and SQL.
 */
public final class WorkgroupId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    // Only filled from the server's data; not part of equality.
    private final String sourceApp;

    public WorkgroupId(String value) {
        this.value = value;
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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WorkgroupId)) {
            return false;
        }
        return Objects.equals(value, ((WorkgroupId) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
