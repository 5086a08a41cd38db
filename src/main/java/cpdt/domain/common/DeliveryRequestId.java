package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a delivery request; toString() gives the bare id, as used in paths and SQL.
 */
public final class DeliveryRequestId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public DeliveryRequestId(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static DeliveryRequestId getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new DeliveryRequestId(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeliveryRequestId)) {
            return false;
        }
        return Objects.equals(value, ((DeliveryRequestId) obj).value);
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
