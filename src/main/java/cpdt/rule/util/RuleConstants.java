/*
 * Four product families, each obtained once from ProductFamily.getInstance when this class is
 * loaded and then shared.
 */
package cpdt.rule.util;

import cpdt.domain.product.ProductFamily;

/**
 * Product families the mode rules test for.
 */
public final class RuleConstants {

    public static final ProductFamily INT = ProductFamily.getInstance("INT");
    public static final ProductFamily US = ProductFamily.getInstance("US");
    public static final ProductFamily FAM_INT_SP = ProductFamily.getInstance("INT_SP");
    public static final ProductFamily FAM_USA_SP = ProductFamily.getInstance("USA_SP");

    private RuleConstants() {
    }
}
