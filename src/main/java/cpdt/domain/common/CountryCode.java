package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Country code as stored and sent (e.g. "CA"); toString() gives the bare code.
 */
public final class CountryCode implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final CountryCode CANADA = new CountryCode("CA");
    public static final CountryCode USA = new CountryCode("US");

    private final String value;

    public CountryCode(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static CountryCode getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new CountryCode(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CountryCode)) {
            return false;
        }
        return Objects.equals(value, ((CountryCode) obj).value);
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
