/*
 * Holds a fixed two-way mapping between product categories and category groups, built once in the
 * constructor from string codes. Each relation is written into both maps, so the two lookups stay
 * consistent. A group collects its categories in the order they were added. A lookup of an unknown
 * key throws IllegalArgumentException instead of returning null.
 */
package cpdt.client.product.service.impl;

import cpdt.client.product.service.CategoryGroupService;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ProductCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryGroupServiceImpl implements CategoryGroupService {
	
	/**
	 * Each category keeps one group. Adding a category twice would overwrite this entry but append
	 * it to a second group's list as well.
	 */
	private Map<ProductCategory, CategoryGroupCode> productToCategoryMap = new HashMap<ProductCategory, CategoryGroupCode>();
	private Map<CategoryGroupCode, List<ProductCategory>> categoryToProductMap = new HashMap<CategoryGroupCode, List<ProductCategory>>();

	/**
	 * For example, AA, LM, IILM, PUB and UA all land in group GM, while OSS shares group SHP with
	 * SHP itself.
	 */
	public CategoryGroupServiceImpl() {
		addRelation("SHP", "SHP");
		addRelation("FM", "FM");
		addRelation("AA", "GM");
		addRelation("LM", "GM");
		addRelation("IILM", "GM");
		addRelation("PUB", "GM");
		addRelation("UA", "GM");
		addRelation("OSS", "SHP");
		addRelation("ARET", "ARET");
		addRelation("ORET", "ORET");
	}

	private void addRelation(String productCatStr, String categoryGroupStr) {
		ProductCategory productCategory = ProductCategory.getInstance(productCatStr);
		CategoryGroupCode categoryGroup = CategoryGroupCode.getInstance(categoryGroupStr);
		this.productToCategoryMap.put(productCategory, categoryGroup);
		
		// A group's list is created on its first category and stored before the add, so later
		// relations for that group append to the same list.
		List<ProductCategory> prodCatList = this.categoryToProductMap.get(categoryGroup);
		if ( prodCatList == null ) {
			prodCatList = new ArrayList<ProductCategory>();
			this.categoryToProductMap.put(categoryGroup, prodCatList);
		}
		prodCatList.add(productCategory);
	}

	/* (non-Javadoc)
	 * @see cpdt.client.product.service.CategoryGroupService#getProductCategories(cpdt.domain.common.CategoryGroupCode)
	 */
	@Override
	public List<ProductCategory> getProductCategories(CategoryGroupCode categoryGroupCode) {
		List<ProductCategory> categories = this.categoryToProductMap.get(categoryGroupCode);
		if ( categories == null ) {
			throw new IllegalArgumentException("Unknown category group: '" + categoryGroupCode + "'");
		}
		// Returns the stored list itself, so a caller that modifies it changes what later lookups
		// return.
		return categories;
	}

	/* (non-Javadoc)
	 * @see cpdt.client.product.service.CategoryGroupService#getCategoryGroup(cpdt.domain.common.ProductCategory)
	 */
	@Override
	public CategoryGroupCode getCategoryGroup(ProductCategory productCategory) {
		CategoryGroupCode categoryGroup = this.productToCategoryMap.get(productCategory);
		if ( categoryGroup == null ) {
			throw new IllegalArgumentException("Unknown product category: '" + productCategory + "'");
		}
		return categoryGroup;
	}
}
