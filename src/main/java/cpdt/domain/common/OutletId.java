package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies an outlet; toString() gives the bare id.
 */
public final class OutletId implements Serializable, Comparable<OutletId> {

    private static final long serialVersionUID = 1L;

    private final String value;

    private OutletId(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static OutletId getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new OutletId(value);
    }

    @Override
    public int compareTo(OutletId other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OutletId)) {
            return false;
        }
        return Objects.equals(value, ((OutletId) obj).value);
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
