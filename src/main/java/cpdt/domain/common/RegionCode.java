package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Code of a province or state; toString() gives the bare code.
 */
public final class RegionCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    public RegionCode(String value) {
        super(value);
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
}
