package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Code of a delivery option (e.g. "HFP"); toString() gives the bare code.
 */
public final class OptionCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public OptionCode(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static OptionCode getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new OptionCode(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OptionCode)) {
            return false;
        }
        return Objects.equals(value, ((OptionCode) obj).value);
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
