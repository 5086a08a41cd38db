package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Site id of an outlet; toString() gives the bare id.
 */
public final class OutletSiteId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public OutletSiteId(String value) {
        super(value);
    }

    /**
     * Null or empty gives null.
     */
    public static OutletSiteId getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new OutletSiteId(value);
    }
}
