/*
 * Product lookups: product lists for a category, narrowed by country, contract or both, plus
 * return products and getCCClearedProduct results. It also covers single products by id or by
 * article, and the delivered-tonight availability checks.
 */
package cpdt.client.product.dao;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.product.Product;

import java.util.Collection;

import org.springframework.dao.DataRetrievalFailureException;

public interface ProductDao {

	public Collection<Product> getAll(ProductCategory productCategory, ContractId contractId);

	/**
	 * Only this overload takes the includePrepaid flag along with country and contract.
	 */
	public Collection<Product> getAll(ProductCategory productCategory, CountryCode countryCode, ContractId contractId, boolean includePrepaid);

	public Collection<Product> getAll(ProductCategory productCategory, CountryCode countryCode);

	public Collection<Product> getAll(ProductCategory productCategory);
	
	//ReturnProduct
	public Collection<Product> getAllReturn(ProductCategory productCategory);
	
	public Collection<Product> getCCClearedProduct(ProductCategory productCategory);

	public Product get(ProductId objectId);

	/**
	 * DataRetrievalFailureException is an unchecked Spring exception, so the throws clause names
	 * the failure case without forcing callers to catch it.
	 */
	public Product getPSIDByArticle(String articleId) throws DataRetrievalFailureException;
	
	/**
	 * One check is keyed by origin and destination postal codes, the other by customer and
	 * contract.
	 */
	public boolean isDeliveredTonightAvailable(PostalCode originPostalCode, PostalCode destinationPostalCode);
	
	public boolean isDeliveredTonightAvailable(CustomerId customerId, ContractId contractId);
}
