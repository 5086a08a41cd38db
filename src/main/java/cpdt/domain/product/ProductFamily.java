package cpdt.domain.product;

import cpdt.domain.util.StringEnum;

/**
 * Family of a product (e.g. domestic, USA, international); toString() gives the bare code, as sent in paths.
 */
public final class ProductFamily extends StringEnum {

    private static final long serialVersionUID = 1L;

    private ProductFamily(String value) {
        super(value);
    }

    public static ProductFamily getInstance(String value) {
        return new ProductFamily(value);
    }
}
