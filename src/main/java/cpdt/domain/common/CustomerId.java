package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Customer number; toString() gives the bare number, as sent in paths, headers and SQL.
 */
public final class CustomerId extends StringEnum implements Comparable<CustomerId> {

    private static final long serialVersionUID = 1L;

    public CustomerId(String value) {
        super(value);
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
        if (customerId == null || customerId.toString() == null) {
            return null;
        }
        String digits = customerId.toString().trim();
        if (!digits.matches("\\d{1,10}")) {
            return null;
        }
        return new CustomerId("0000000000".substring(digits.length()) + digits);
    }

    @Override
    public int compareTo(CustomerId other) {
        return toString().compareTo(other.toString());
    }
}
