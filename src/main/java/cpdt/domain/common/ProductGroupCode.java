package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Code of a product group; toString() gives the bare code.
 */
public final class ProductGroupCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    public ProductGroupCode(String value) {
        super(value);
    }
}
