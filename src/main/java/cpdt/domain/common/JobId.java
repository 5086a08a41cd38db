package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a job; toString() gives the bare id, as used in paths and SQL.
 */
public final class JobId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public JobId(String value) {
        this.value = value;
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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JobId)) {
            return false;
        }
        return Objects.equals(value, ((JobId) obj).value);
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
