package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a predefined good; toString() gives the bare id.
 */
public final class PredefinedGoodId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public PredefinedGoodId(String value) {
        super(value);
    }
}
