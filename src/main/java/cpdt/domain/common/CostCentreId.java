package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a cost centre; toString() gives the bare id.
 */
public final class CostCentreId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public CostCentreId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CostCentreId)) {
            return false;
        }
        return Objects.equals(value, ((CostCentreId) obj).value);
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
