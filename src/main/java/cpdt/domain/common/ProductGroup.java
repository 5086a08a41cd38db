/*
 * Pairs a product group code with its description, which the InternationalizedDescription
 * superclass holds.
 */
package cpdt.domain.common;

import cpdt.domain.util.InternationalizedDescription;

/**
 * A product group with its description.
 */
public class ProductGroup extends InternationalizedDescription {

    private final ProductGroupCode code;

    public ProductGroup(ProductGroupCode code, String description) {
        super(description);
        this.code = code;
    }

    /**
     * Overrides the supertype's getCode with the code fixed at construction.
     */
    @Override
    public ProductGroupCode getCode() {
        return code;
    }
}
