/*
 * Fetches product lists, single products and delivered-tonight availability from remote REST
 * services, choosing between a ship-side and a mail-side service proxy for each call. Calls that
 * carry a product category pick the ship proxy when ShippingConst.SHIPPING_PRODUCT_CATEGORIES
 * contains it. Calls without a category pick the ship proxy when the inherited clientState's
 * category group is the shipping or one-step shipping group, and the mail proxy otherwise. Every
 * domain identifier is turned into a string with Objects.toString(x, null), so a null argument
 * reaches the proxy as null. The three proxies are injected through setters, which must run before
 * any lookup that uses them.
 */
package cpdt.client.product.dao.http;

import cpdt.client.product.dao.ProductDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.product.Product;
import cpdt.domain.shipping.ShippingConst;

import java.util.Collection;
import java.util.Objects;

import org.springframework.dao.DataRetrievalFailureException;

/**
 * HTTP (remote) access to the product DAO.
 */
public class HttpProductDao extends HttpDao<Object> implements ProductDao {

	/**
	 * Proxy for the ship-side endpoints, and the only target of getAllReturn, since the mail proxy
	 * has no return-products call.
	 */
	private ProductShipRemoteService productShipRemoteService;
	private ProductMailRemoteService productMailRemoteService;
	/**
	 * Serves both isDeliveredTonightAvailable overloads whatever the category group or client
	 * state.
	 */
	private ProductDeliverTonightRemoteService productDeliverTonightRemoteService;

	/**
	 * @see cpdt.client.product.dao.ProductDao#getAll(cpdt.domain.common.ProductCategory,
	 *      cpdt.domain.common.ContractId)
	 */
	@Override
	public Collection<Product> getAll(ProductCategory productCategory, ContractId contract) {
		// With no contract, the call delegates to the one-argument getAll, which sends a null
		// contract to the same /products/{category} endpoint, so the result matches passing null
		// straight through.
		if (contract == null) {
			return getAll(productCategory);
		}
		if (ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory)) {
			// The mobo customer and the active customer from clientState go out as the mobo and
			// mailedByCust query parameters.
			return productShipRemoteService.getAll(Objects.toString(productCategory, null),
					Objects.toString(contract, null), Objects.toString(clientState.getMoboCustomer(), null),
					Objects.toString(clientState.getActiveCustomer(), null));
		}
		return productMailRemoteService.getAll(Objects.toString(productCategory, null),
				Objects.toString(contract, null), Objects.toString(clientState.getMoboCustomer(), null),
				Objects.toString(clientState.getActiveCustomer(), null));
	}

	/** {@inheritDoc} */
	@Override
	public Collection<Product> getAll(ProductCategory productCategory) {
		if (ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory)) {
			return productShipRemoteService.getAll(Objects.toString(productCategory, null), null,
					Objects.toString(clientState.getMoboCustomer(), null),
					Objects.toString(clientState.getActiveCustomer(), null));
		}
		return productMailRemoteService.getAll(Objects.toString(productCategory, null), null,
				Objects.toString(clientState.getMoboCustomer(), null),
				Objects.toString(clientState.getActiveCustomer(), null));
	}

	/**
	 * @see cpdt.client.product.dao.ProductDao#getAll(cpdt.domain.common.ProductCategory,
	 *      cpdt.domain.common.CountryCode, cpdt.domain.common.ContractId, boolean)
	 */
	@Override
	public Collection<Product> getAll(ProductCategory productCategory, CountryCode countryCode,
			ContractId contract, boolean includePrepaid) {
		// A null contract is sent as an absent query parameter, with the caller's flag.
		if (ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory)) {
			return productShipRemoteService.getAll(Objects.toString(productCategory, null),
					Objects.toString(countryCode, null), Objects.toString(contract, null),
					Objects.toString(clientState.getMoboCustomer(), null), includePrepaid,
					Objects.toString(clientState.getActiveCustomer(), null));
		}
		// Any category outside the shipping set goes to the mail proxy with the same arguments.
		return productMailRemoteService.getAll(Objects.toString(productCategory, null),
				Objects.toString(countryCode, null), Objects.toString(contract, null),
				Objects.toString(clientState.getMoboCustomer(), null), includePrepaid,
				Objects.toString(clientState.getActiveCustomer(), null));
	}

	/**
	 * @see cpdt.client.product.dao.ProductDao#getAll(cpdt.domain.common.ProductCategory,
	 *      cpdt.domain.common.CountryCode)
	 */
	@Override
	public Collection<Product> getAll(ProductCategory productCategory, CountryCode countryCode) {
		// A null country drops to the /products/{category} path.
		if (countryCode == null) {
			return getAll(productCategory);
		}
		if (ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory)) {
			// Country-only lookups never ask for prepaid products: includePrepaid is fixed to
			// false and the contract is null.
			return productShipRemoteService.getAll(Objects.toString(productCategory, null),
					Objects.toString(countryCode, null), null,
					Objects.toString(clientState.getMoboCustomer(), null), false,
					Objects.toString(clientState.getActiveCustomer(), null));
		}
		return productMailRemoteService.getAll(Objects.toString(productCategory, null),
				Objects.toString(countryCode, null), null,
				Objects.toString(clientState.getMoboCustomer(), null), false,
				Objects.toString(clientState.getActiveCustomer(), null));
	}

	/** {@inheritDoc} */
	@Override
	public Collection<Product> getAllReturn(ProductCategory productCategory) {
		// Always uses the ship proxy, whatever the category or client state.
		return productShipRemoteService.getAllReturn(Objects.toString(productCategory, null));
	}

	/** {@inheritDoc} */
	@Override
	public Product getPSIDByArticle(String articleNumber) throws DataRetrievalFailureException {
		// The article number alone doesn't show which side it belongs to, so the session's
		// category group chooses; a null group matches neither constant and falls to the mail
		// proxy.
		CategoryGroupCode categoryGroup = clientState.getCategoryGroupCode();
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(categoryGroup)
				|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(categoryGroup)) {
			return productShipRemoteService.getPSIDByArticle(articleNumber);
		}
		return productMailRemoteService.getPSIDByArticle(articleNumber);
	}

	/** {@inheritDoc} */
	@Override
	public Product get(ProductId productId) {
		CategoryGroupCode categoryGroup = clientState.getCategoryGroupCode();
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(categoryGroup) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(categoryGroup)) {
			return productShipRemoteService.getProduct(Objects.toString(productId, null));
		}
		return productMailRemoteService.getProduct(Objects.toString(productId, null));
	}

	/** {@inheritDoc} */
	@Override
	protected ProductId mapStringToId(String id) {
		// Hook declared by HttpDao: wraps the raw string in a ProductId with no checks.
		return new ProductId(id);
	}

	@Override
	public Collection<Product> getCCClearedProduct(ProductCategory category) {
		if (ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(category)) {
			// The category travels as a query parameter on /productavailability/cccleared, not as
			// a path segment as in getAll.
			return productShipRemoteService.getCCClearedProduct(Objects.toString(category, null));
		}
		return productMailRemoteService.getCCClearedProduct(Objects.toString(category, null));
	}

	@Override
	public boolean isDeliveredTonightAvailable(PostalCode shipFrom, PostalCode shipTo) {
		// Lookup by postal codes: origin and destination are filled and the customer and contract
		// parameters are null; the other overload fills the opposite pair.
		return productDeliverTonightRemoteService.isDeliveredTonightAvailable(
				Objects.toString(shipFrom, null), Objects.toString(shipTo, null), null, null);
	}

	@Override
	public boolean isDeliveredTonightAvailable(CustomerId customerId, ContractId contractId) {
		return productDeliverTonightRemoteService.isDeliveredTonightAvailable(null, null,
				Objects.toString(customerId, null), Objects.toString(contractId, null));
	}

	/**
	 * Must be set before any ship-routed call; until then the field is null.
	 */
	public void setProductShipRemoteService(ProductShipRemoteService productShipRemoteService) {
		this.productShipRemoteService = productShipRemoteService;
	}

	public void setProductMailRemoteService(ProductMailRemoteService productMailRemoteService) {
		this.productMailRemoteService = productMailRemoteService;
	}

	public void setProductDeliverTonightRemoteService(
			ProductDeliverTonightRemoteService productDeliverTonightRemoteService) {
		this.productDeliverTonightRemoteService = productDeliverTonightRemoteService;
	}

}
