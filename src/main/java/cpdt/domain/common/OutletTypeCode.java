package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Code of an outlet type; toString() gives the bare code.
 */
public final class OutletTypeCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    private OutletTypeCode(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static OutletTypeCode getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new OutletTypeCode(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OutletTypeCode)) {
            return false;
        }
        return Objects.equals(value, ((OutletTypeCode) obj).value);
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
