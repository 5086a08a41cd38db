package cpdt.domain.recon;

import java.io.Serializable;
import java.util.Objects;

public final class InductionSetId implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String value;

    public InductionSetId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InductionSetId)) {
            return false;
        }
        return Objects.equals(value, ((InductionSetId) obj).value);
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
