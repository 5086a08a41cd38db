package cpdt.client.outlet.dao;

import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.SizeClassCode;
import cpdt.domain.outlet.InductionRule;
import cpdt.domain.outlet.InductionRuleId;

import java.util.List;
import java.util.Map;

/**
 * Gives product rules narrowed by the assumed size, prep and pre-sort. Passing UNDEFINED for an
 * assumption turns that filter off; it does not restrict results to rules marked undefined. Also
 * gives every rule, keyed by id.
 */
public interface InductionRuleDao {

	/**
	 * Retrieve the (filtered!!) list of currently valid InductionRules for a product
	 * that we'd like to print for the given outlet.
	 * 
	 * !! The rule list will be filtered according to the assumptions passed in  !!
	 * !! We only want to see the rules that might be applicable for this product !!
	 * 
	 * @param productId to use
	 * @param assumedSize the products size, or SizeClassId.UNDEFINED if not wished to exclude this filter
	 * @param assumedPrep the products required prep, or PrepTypeCode.UNDEFINED if not wished to exclude this filter
	 * @param assumedShelfLifeClass relevant PreSort value that we might be interested in printing or UNDEFINED
	 */
	public abstract List<InductionRule> getInductionRulesForProduct(
			ProductId productId, SizeClassCode assumedSize, PrepTypeCode assumedPrep, PreSortCode assumedShelfLifeClass);

	/**
	 * Get all available induction rules
	 * @return Map of rules from rule code to rule
	 */
	public abstract Map<InductionRuleId, InductionRule> getInductionRules();

}
