/*
 * Yields a T, either a default one or one chosen by product category.
 */
package cpdt.client.remote;

import cpdt.domain.common.ProductCategory;

public interface CategorySpecificHttpDao<T> {

	T getCategorySpecificHttpDao();

	T getCategorySpecificHttpDao(ProductCategory category);

}
