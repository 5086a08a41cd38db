package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Code of an outlet type; toString() gives the bare code.
 */
public final class OutletTypeCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    private OutletTypeCode(String value) {
        super(value);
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
}
