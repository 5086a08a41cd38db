package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Code of a delivery option (e.g. "HFP"); toString() gives the bare code.
 */
public final class OptionCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    public OptionCode(String value) {
        super(value);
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
}
