/*
 * Loads a product's details within a category, optionally for one destination country; the result
 * answers size class, prep type and limit queries.
 */
package cpdt.domain.product;

import cpdt.domain.common.CountryCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;

public interface ProductDetailsSource {

    ProductDetails getProductDetails(ProductId id, ProductCategory productCategory);

    ProductDetails getProductDetails(ProductId id, ProductCategory productCategory, CountryCode country);
}
