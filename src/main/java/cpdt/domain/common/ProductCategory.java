package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Code of a product category (e.g. "SHP"); toString() gives the bare code.
 */
public final class ProductCategory extends StringEnum {

    private static final long serialVersionUID = 1L;

    public ProductCategory(String value) {
        super(value);
    }

    /**
     * Null or empty gives null.
     */
    public static ProductCategory getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new ProductCategory(value);
    }
}
