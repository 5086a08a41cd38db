/*
 * Holds one induction rule: its id, the product categories it covers, limits per outlet type and
 * an English and a French description. All values are given once to the constructor and kept as
 * passed; only the id, categories and descriptions have getters.
 */
package cpdt.domain.outlet;

import cpdt.domain.common.OutletTypeCode;
import cpdt.domain.common.ProductCategory;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class InductionRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private InductionRuleId id;
    private Set<ProductCategory> productCategories;
    /**
     * Keyed by outlet type, with one constraint per type; no getter reads this map in this class.
     */
    private Map<OutletTypeCode, InductionRuleConstraint> outletTypeConstraints;
    private String descriptionEnglish;
    private String descriptionFrench;

    public InductionRule(InductionRuleId id, Set<ProductCategory> productCategories,
            Map<OutletTypeCode, InductionRuleConstraint> outletTypeConstraints, String descriptionEnglish,
            String descriptionFrench) {
        this.id = id;
        // The caller's set and map are stored as is, not copied, so later changes the caller makes
        // to them show through this rule.
        this.productCategories = productCategories;
        this.outletTypeConstraints = outletTypeConstraints;
        this.descriptionEnglish = descriptionEnglish;
        this.descriptionFrench = descriptionFrench;
    }

    public InductionRuleId getId() {
        return id;
    }

    /**
     * Returns the stored set itself, so changes made through it alter this rule.
     */
    public Set<ProductCategory> getProductCategories() {
        return productCategories;
    }

    public String getDescriptionEnglish() {
        return descriptionEnglish;
    }

    public String getDescriptionFrench() {
        return descriptionFrench;
    }
}
