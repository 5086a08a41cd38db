/*
 * Looks up option codes for a product category, optionally narrowed by contract, by country, or by
 * both, and fetches one option's details through the EntityAccessor get. The HTTP implementations
 * alongside it treat a null contract or country as no filter.
 */
package cpdt.client.product.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.product.OptionDetails;

import java.util.Collection;

/**
 * Returns the specific type of OptionDetails based on the category requested.
 */
public interface OptionDetailsDao extends EntityAccessor<OptionCode, OptionDetails> {

	public Collection<OptionCode> getAllCodes(ProductCategory productCategory);

	public Collection<OptionCode> getAllCodes(ProductCategory productCategory, ContractId contractId);

	public Collection<OptionCode> getAllCodes(ProductCategory productCategory, CountryCode countryCode);

	public Collection<OptionCode> getAllCodes(ProductCategory productCategory, CountryCode countryCode, ContractId contractId);

	@Override
	public OptionDetails get(OptionCode optionCode);

}
