package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Code of a group of product categories (e.g. "SHP"); toString() gives the bare code, as sent in paths and SQL.
 */
public final class CategoryGroupCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    private CategoryGroupCode(String value) {
        super(value);
    }

    /**
     * Null or empty gives null.
     */
    public static CategoryGroupCode getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new CategoryGroupCode(value);
    }
}
