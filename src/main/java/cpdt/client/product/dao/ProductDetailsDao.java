/*
 * Fetches the details of one product by id. Six overloads add any mix of product category, country
 * code and contract id as further lookup keys.
 */
package cpdt.client.product.dao;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.product.ProductDetails;

/**
 * Returns the specific type of Product Details based on the category requested.
 */
public interface ProductDetailsDao {
	
	public ProductDetails get(ProductId productId, CountryCode countryCode);

	public ProductDetails get(ProductId productId, ProductCategory productCategory, CountryCode countryCode);

	public ProductDetails get(ProductId productId);

	public ProductDetails get(ProductId productId, ProductCategory productCategory);

	public ProductDetails get(ProductId productId, CountryCode countryCode, ContractId contractId);

	/**
	 * The fullest form, taking every key that the other overloads take.
	 */
	public ProductDetails get(ProductId productId, ProductCategory productCategory, CountryCode countryCode, ContractId contractId);

}
