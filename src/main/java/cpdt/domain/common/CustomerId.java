package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Customer number; toString() gives the bare number, as sent in paths, headers and SQL.
 */
public final class CustomerId implements Serializable, Comparable<CustomerId> {

    private static final long serialVersionUID = 1L;

    private final String value;

    public CustomerId(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static CustomerId getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new CustomerId(value);
    }

    /**
     * Left-pads a numeric customer number with zeros to 10 digits, the form the server lists
     * customers in ("12345" becomes "0000012345"). Null, or a value that is not 1 to 10 digits,
     * gives null.
     */
    public static CustomerId toPaddedCustomerId(CustomerId customerId) {
        if (customerId == null || customerId.value == null) {
            return null;
        }
        String digits = customerId.value.trim();
        if (!digits.matches("\\d{1,10}")) {
            return null;
        }
        return new CustomerId("0000000000".substring(digits.length()) + digits);
    }

    @Override
    public int compareTo(CustomerId other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomerId)) {
            return false;
        }
        return Objects.equals(value, ((CustomerId) obj).value);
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
