/*
 * Holds an induction rule in the raw form the outlet service sends: the id and product categories
 * as strings, the per-outlet-type limits as a list and an English and a French description. The
 * same facts appear in InductionRule as typed ids, a set and a map keyed by outlet type.
 */
package cpdt.domain.outlet.dto;

import java.util.List;

public class DtoInductionRule {

    private String id;
    private List<String> productCategories;
    /**
     * One entry per outlet type, each carrying its own type code, unlike the map keyed by type in
     * InductionRule.
     */
    private List<DtoInductionRuleConstraint> outletTypeRules;
    private String descriptionEnglish;
    private String descriptionFrench;

    public String getId() {
        return id;
    }

    public List<String> getProductCategories() {
        return productCategories;
    }

    public List<DtoInductionRuleConstraint> getOutletTypeRules() {
        return outletTypeRules;
    }

    public String getDescriptionEnglish() {
        return descriptionEnglish;
    }

    public String getDescriptionFrench() {
        return descriptionFrench;
    }
}
