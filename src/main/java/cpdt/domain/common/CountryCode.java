package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Country code as stored and sent (e.g. "CA"); toString() gives the bare code.
 */
public final class CountryCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    public static final CountryCode CANADA = new CountryCode("CA");
    public static final CountryCode USA = new CountryCode("US");

    public CountryCode(String value) {
        super(value);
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
}
