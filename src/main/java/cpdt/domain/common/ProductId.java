package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a product; toString() gives the bare id.
 */
public final class ProductId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public ProductId(String value) {
        super(value);
    }
}
