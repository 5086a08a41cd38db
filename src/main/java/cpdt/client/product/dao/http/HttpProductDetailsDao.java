/*
 * Fetches product details from remote REST services, sending each call to a ship-side or mail-side
 * proxy. The three argument depths of getProductDetails map to /productdetails/{product},
 * /productdetails/{product}/{country} and /productdetails/{product}/{country}/{contract}. Every
 * overload passes the active customer from the inherited clientState as the mailedByCust query
 * parameter. Overloads that take a ProductCategory route on whether
 * ShippingConst.SHIPPING_PRODUCT_CATEGORIES contains it, and when it is null they delegate to the
 * overload of the same depth without a category. Those category-free overloads route on
 * clientState's category group instead, choosing the ship proxy for the shipping and one-step
 * shipping groups and the mail proxy otherwise.
 */
package cpdt.client.product.dao.http;

import cpdt.client.product.dao.ProductDetailsDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.product.ProductDetails;
import cpdt.domain.shipping.ShippingConst;

import java.util.Objects;

/**
 * Http DAO access to the product details.
 */
public class HttpProductDetailsDao extends HttpDao<ProductDetails> implements ProductDetailsDao {

	/**
	 * Both proxies are injected through the setters below and stay null until set, so wiring must
	 * finish before the first lookup.
	 */
	private ProductDetailsShipRemoteService productDetailsShipRemoteService;
	private ProductDetailsMailRemoteService productDetailsMailRemoteService;

	/**
	 * @see cpdt.client.product.dao.ProductDetailsDao#get(cpdt.domain.common.ProductId,
	 *      cpdt.domain.common.CountryCode, cpdt.domain.common.ContractId)
	 */
	@Override
	public ProductDetails get(ProductId productId, CountryCode countryCode, ContractId contractId) {
		// The group is read from shared client state at call time, so the same product ID can
		// reach a different service if the session's group changes between calls.
		CategoryGroupCode categoryGroup = clientState.getCategoryGroupCode();
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(categoryGroup) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(categoryGroup)) {
			return productDetailsShipRemoteService.getProductDetails(Objects.toString(productId, null),
					Objects.toString(countryCode, null), Objects.toString(contractId, null),
					Objects.toString(clientState.getActiveCustomer(), null));
		}
		// A null or non-shipping category group falls through to the mail proxy.
		return productDetailsMailRemoteService.getProductDetails(Objects.toString(productId, null),
				Objects.toString(countryCode, null), Objects.toString(contractId, null),
				Objects.toString(clientState.getActiveCustomer(), null));
	}

	/**
	 * @see cpdt.client.product.dao.ProductDetailsDao#get(cpdt.domain.common.ProductId,
	 *      cpdt.domain.common.ProductCategory, cpdt.domain.common.CountryCode,
	 *      cpdt.domain.common.ContractId)
	 */
	@Override
	public ProductDetails get(ProductId productId, ProductCategory productCategory, CountryCode countryCode,
			ContractId contractId) {
		// A missing category can't be checked against the shipping-category set, so the session's
		// category group decides instead.
		if (productCategory == null) {
			return get(productId, countryCode, contractId);
		}
		// Here the category overrides the session group: a shipping category goes to the ship
		// proxy even when the group is not a shipping one.
		if (ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory)) {
			return productDetailsShipRemoteService.getProductDetails(Objects.toString(productId, null),
					Objects.toString(countryCode, null), Objects.toString(contractId, null),
					Objects.toString(clientState.getActiveCustomer(), null));
		}
		return productDetailsMailRemoteService.getProductDetails(Objects.toString(productId, null),
				Objects.toString(countryCode, null), Objects.toString(contractId, null),
				Objects.toString(clientState.getActiveCustomer(), null));
	}

	/**
	 * @see cpdt.client.product.dao.ProductDetailsDao#get(cpdt.domain.common.ProductId,
	 *      cpdt.domain.common.CountryCode)
	 */
	@Override
	public ProductDetails get(ProductId productId, CountryCode countryCode) {
		CategoryGroupCode categoryGroup = clientState.getCategoryGroupCode();
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(categoryGroup) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(categoryGroup)) {
			// Product, country and customer select the /{country} variant; no contract segment is
			// sent.
			return productDetailsShipRemoteService.getProductDetails(Objects.toString(productId, null),
					Objects.toString(countryCode, null), Objects.toString(clientState.getActiveCustomer(), null));
		}
		return productDetailsMailRemoteService.getProductDetails(Objects.toString(productId, null),
				Objects.toString(countryCode, null), Objects.toString(clientState.getActiveCustomer(), null));
	}

	/**
	 * @see cpdt.client.product.dao.ProductDetailsDao#get(cpdt.domain.common.ProductId,
	 *      cpdt.domain.common.ProductCategory, cpdt.domain.common.CountryCode)
	 */
	@Override
	public ProductDetails get(ProductId productId, ProductCategory productCategory, CountryCode countryCode) {
		// Delegates to get(productId, countryCode), which keeps the /{country} path but routes by
		// category group.
		if (productCategory == null) {
			return get(productId, countryCode);
		}
		if (ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory)) {
			return productDetailsShipRemoteService.getProductDetails(Objects.toString(productId, null),
					Objects.toString(countryCode, null), Objects.toString(clientState.getActiveCustomer(), null));
		}
		return productDetailsMailRemoteService.getProductDetails(Objects.toString(productId, null),
				Objects.toString(countryCode, null), Objects.toString(clientState.getActiveCustomer(), null));
	}

	/**
	 * @see cpdt.client.product.dao.ProductDetailsDao#get(cpdt.domain.common.ProductId)
	 */
	@Override
	public ProductDetails get(ProductId productId) {
		CategoryGroupCode categoryGroup = clientState.getCategoryGroupCode();
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(categoryGroup) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(categoryGroup)) {
			// Product ID and customer only, hitting /productdetails/{product} with no country or
			// contract segment.
			return productDetailsShipRemoteService.getProductDetails(Objects.toString(productId, null),
					Objects.toString(clientState.getActiveCustomer(), null));
		}
		return productDetailsMailRemoteService.getProductDetails(Objects.toString(productId, null),
				Objects.toString(clientState.getActiveCustomer(), null));
	}

	/**
	 * @see cpdt.client.product.dao.ProductDetailsDao#get(cpdt.domain.common.ProductId,
	 *      cpdt.domain.common.ProductCategory)
	 */
	@Override
	public ProductDetails get(ProductId productId, ProductCategory productCategory) {
		if (productCategory == null) {
			return get(productId);
		}
		if (ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory)) {
			return productDetailsShipRemoteService.getProductDetails(Objects.toString(productId, null),
					Objects.toString(clientState.getActiveCustomer(), null));
		}
		return productDetailsMailRemoteService.getProductDetails(Objects.toString(productId, null),
				Objects.toString(clientState.getActiveCustomer(), null));
	}

	public void setProductDetailsShipRemoteService(ProductDetailsShipRemoteService productDetailsShipRemoteService) {
		this.productDetailsShipRemoteService = productDetailsShipRemoteService;
	}

	/**
	 * Must be set before any mail-routed call, which includes any category-free call made while
	 * the category group is null.
	 */
	public void setProductDetailsMailRemoteService(ProductDetailsMailRemoteService productDetailsMailRemoteService) {
		this.productDetailsMailRemoteService = productDetailsMailRemoteService;
	}

}
