package cpdt.client.dr.service;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.dr.Option;

import java.util.Set;

/**
 * Process options based on product, country, contract, customer label type, item type and product category
 */
public interface DROptionProcessor {
	/**
	 * Process options based on product, country, contract, customer label type, item type and product category
	 * 
	 * @param options options
	 * @param lastSet option code passed to the processing
	 * @param product the selected product in the DR (option specific to product)
	 * @param countryCode countryCode
	 * @param itemType item type of the products, null if not applicable (option specific to part category)
	 * @return if the choices have changed
	 */
	public boolean processOptions(Set<Option> options, OptionCode lastSet, ProductId product, CountryCode countryCode, ContractId contractId, CustomerLabelType customerLabelType, ItemType itemType, ProductCategory productCategory);
	
	/**
	 * Returns the states of the given options
	 * 
	 * @param options             options
	 * @param product             the selected product in the DR (option specific
	 *                            to product)
	 * @param countryCode countryCode
	 * @param itemType            item type of the products, null if not applicable
	 *                            (option specific to part category)
	 * @return the option states
	 */
	public Set<OptionState> getOptionStates(Set<Option> options, ProductId product, CountryCode countryCode, ContractId contractId, CustomerLabelType customerLabelType, ItemType itemType, ProductCategory productCategory);
}
