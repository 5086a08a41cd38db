package cpdt.client.outlet.service;

import cpdt.client.outlet.InductionRuleType;
import cpdt.domain.common.OutletTypeCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.geography.Region;
import cpdt.domain.outlet.OutletSource;

import java.util.List;

/**
 * Service interface to encapsulate publication of outlet info
 */
public interface OutletService extends OutletSource {

	/**
	 * @param outletTypeCode
	 * @return The long-form description of the specified Outlet Type Code, given the
	 *         current locale.
	 */
	public String getOutletTypeDescription(OutletTypeCode outletTypeCode);

	/**
	 * @param category A product category. This parameter can be null to return all
	 *                 induction rule IDs.
	 * @return the induction rule IDs which apply for tubs or service agreements.
	 */
	List<InductionRuleType> getInductionRuleTypes(ProductCategory category);	

	/**
	 * Get a list of cities which have outlets in a given province
	 * @param province
	 * @return a list of cities which have outlets in a given province
	 */
	public List<String> getCitiesWithOutlets(Region province);

}
