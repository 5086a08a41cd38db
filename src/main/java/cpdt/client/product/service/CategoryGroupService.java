/*
 * Declares a two-way lookup between product categories and the category groups they belong to.
 */
package cpdt.client.product.service;

import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ProductCategory;

import java.util.List;

public interface CategoryGroupService {
	List<ProductCategory> getProductCategories(CategoryGroupCode categoryGroupCode);
	
	CategoryGroupCode getCategoryGroup(ProductCategory productCategory);

}
