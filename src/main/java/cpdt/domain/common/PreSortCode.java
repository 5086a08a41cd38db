package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Code of a pre-sort; toString() gives the bare code.
 */
public final class PreSortCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public PreSortCode(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreSortCode)) {
            return false;
        }
        return Objects.equals(value, ((PreSortCode) obj).value);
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
