package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Code of a province or state; toString() gives the bare code.
 */
public final class RegionCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public RegionCode(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static RegionCode getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new RegionCode(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegionCode)) {
            return false;
        }
        return Objects.equals(value, ((RegionCode) obj).value);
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
