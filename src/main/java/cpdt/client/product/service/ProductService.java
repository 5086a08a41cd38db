/*
 * Declares the read-only lookups for products, their details and their options. Products and
 * options are narrowed by category, and optionally by country and contract. Details are narrowed
 * by product id, then optionally by category, country, contract and a history flag. Overloads
 * differ only in which of these filters they accept; the implementations in this document ask for
 * details with the country fixed to CountryCode.CANADA, or with the caller's country. The four
 * mode checks decide whether a set of product families is valid under mode 2 or mode 3, with
 * separate checks for US and international products.
 */
package cpdt.client.product.service;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.product.OptionDetails;
import cpdt.domain.product.Product;
import cpdt.domain.product.ProductDetails;
import cpdt.domain.product.ProductFamily;

import java.util.Collection;
import java.util.Set;

public interface ProductService {
	Collection<Product> getProducts(ProductCategory productCategory);

	Collection<Product> getReturnProducts(ProductCategory productCategory);
	
	Product getProduct(ProductId id);

	Collection<Product> getProducts(ProductCategory productCategory, CountryCode country);
	
	Collection<Product>  getProducts(ProductCategory productCategory, ContractId contractId);
	
	Collection<Product> getProducts(ProductCategory productCategory, CountryCode country, ContractId contractId);
	
	ProductDetails getProductDetails(ProductId productId);
	
	/**
	 * Category and isHistory are given without a country or contract; the fullest overload below
	 * takes all four filters.
	 */
	ProductDetails getProductDetails(ProductId productId, ProductCategory productCategory, boolean isHistory);

	ProductDetails getProductDetails(ProductId productId, CountryCode country);
	
	ProductDetails getProductDetails(ProductId productId, ProductCategory productCategory, CountryCode country, ContractId contractId);
	
	ProductDetails getProductDetails(ProductId productId, ProductCategory productCategory, CountryCode country, ContractId contractId, boolean isHistory);
	
	Collection<OptionDetails> getAllOptionDetails(ProductCategory productCategory);

	Collection<OptionDetails> getAllOptionDetails(ProductCategory productCategory, CountryCode country);
	
	/**
	 * The only option lookup that also filters by customer label type.
	 */
	Collection<OptionDetails> getAllOptionDetails(ProductCategory productCategory, CountryCode country, ContractId contractId,
			CustomerLabelType customerLabelType);

	OptionDetails getOptionDetails(OptionCode optionCode);

	OptionDetails getOptionDetails(ProductCategory productCategory, OptionCode optionCode);

	/**
	 * Declares a plain checked Exception, so every caller must catch or rethrow it.
	 */
	boolean isAvailableForCountry(ProductCategory productCategory, ProductId productId, CountryCode country, ContractId contractId) throws Exception;

	/**
	 * Maps an article id to a product id, and also declares checked Exception.
	 */
	ProductId getPSIDByArticle(String articleId) throws Exception;
	
	boolean isIntlProductValidForMode2(Set<ProductFamily> productFamilies);
	boolean isUSProductValidForMode2(Set<ProductFamily> productFamilies);
	boolean isIntlProductValidForMode3(Set<ProductFamily> productFamilies);	
	boolean isUSProductValidForMode3(Set<ProductFamily> productFamilies); 
}
