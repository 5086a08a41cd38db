package cpdt.domain.recon;

import java.io.Serializable;
import java.util.Objects;

public final class ReconciliationSetId implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String value;

    public ReconciliationSetId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReconciliationSetId)) {
            return false;
        }
        return Objects.equals(value, ((ReconciliationSetId) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    /**
     * The bare id; it is sent as a path segment.
     */
    @Override
    public String toString() {
        return value;
    }
}
