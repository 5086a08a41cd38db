/*
 * Answers size-class, prep-type and pre-sort questions for a product by loading its ProductDetails
 * from the injected ProductService, with the country fixed to Canada. setProductService must be
 * called before any lookup. calculateSizeClass puts the three dimensions in descending order and
 * derives their sum and girth. It then tests every prep type of every size class against that
 * pair's limitations, and among the pairs that fit it keeps the one with the largest maximum
 * volume.
 */
package cpdt.client.product.service.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.product.service.PrepTypeService;
import cpdt.client.product.service.ProductService;
import cpdt.client.product.service.SizeClassService;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PreSortCodeSource;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.PrepTypeCodeSource;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.SizeClassCode;
import cpdt.domain.common.SizeClassCodeSource;
import cpdt.domain.product.Limitations;
import cpdt.domain.product.PrepTypeDetails;
import cpdt.domain.product.ProductDetails;
import cpdt.rule.util.ApplicationMessages;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommProductServiceImpl implements PrepTypeService, PrepTypeCodeSource, PreSortCodeSource,
		SizeClassService, SizeClassCodeSource {

	/**
	 * Set through the setter; every lookup here calls it without a null check.
	 */
	private ProductService productService;

	public void setProductService(ProductService productService) {
		this.productService = productService;
	}

	@Override
	public List<PrepTypeCode> getPrepTypeCodes(SizeClassCode sizeClassCode,
			ProductId productId, ProductCategory productCategory, ContractId contractId) {
		
		// The non-history form, which delegates with isHistory set to false.
		return getPrepTypeCodes(sizeClassCode, productId, productCategory, contractId, false);
	}

	@Override
	public List<PrepTypeCode> getPrepTypeCodes(SizeClassCode sizeClassCode, ProductId productId,
			ProductCategory productCategory, ContractId contractId, boolean isHistory) {
		ProductDetails productDetails = this.productService.getProductDetails(
				productId, productCategory, CountryCode.CANADA, contractId, isHistory);
		List<PrepTypeDetails> prepTypeDetailsList = productDetails
				.getPrepTypes(sizeClassCode);
		List<PrepTypeCode> prepTypes = new ArrayList<PrepTypeCode>();
		// Only the codes are kept, in the order the details return the prep types.
		for (PrepTypeDetails prepTypeDetails : prepTypeDetailsList) {
			prepTypes.add(prepTypeDetails.getCode());
		}
		return prepTypes;

	}

	@Override
	public List<PreSortCode> getPreSortCodes(PrepTypeCode prepTypeCode,
			ProductId productId, ProductCategory productCategory, ContractId contractId) {
		ProductDetails productDetails = this.productService.getProductDetails(
				productId, productCategory, CountryCode.CANADA, contractId);
		return productDetails.getPreSorts(prepTypeCode);
	}

	/*
	 * SizeClassService
	 */
	@Override
	public List<SizeClassCode> getSizeClassCodes(ProductId productId, ContractId contractId) {
		return getSizeClassCodes(productId, null, contractId);
	}

	@Override
	public SizeClassCode calculateSizeClass(ProductId productId, ContractId contractId, BigDecimal length,
			BigDecimal width, BigDecimal thickness) {
		SizeClassCode selectedSizeClass = null;
		BigDecimal selectedSizeClassMaxVolume = null;

		// All three dimensions are required, and this check runs before any product lookup.
		if (length == null || width == null || thickness == null) {
			throw new ClientCommonException(ApplicationMessages.M7149); 
		}

		ProductDetails productDetails = this.productService.getProductDetails(productId,
				null, CountryCode.CANADA, contractId);

		// Sort dimensions so that length >= width >= thickness
		BigDecimal temp;
		// Example: length 3, width 5, thickness 8. Length is less than width and width less than
		// thickness, so length becomes 8 and thickness becomes 3, giving 8, 5, 3.
		if (length.compareTo(width) < 0) {
			temp = length;
			if (width.compareTo(thickness) < 0) {
				length = thickness;
				thickness = temp;
			} else {
				length = width;
				width = temp;
			}
		} else if (length.compareTo(thickness) < 0) {
			temp = length;
			length = thickness;
			thickness = temp;
		}
		if (width.compareTo(thickness) < 0) {
			temp = width;
			width = thickness;
			thickness = temp;
		}

		// dimension sum
		BigDecimal dimensionSum = length.add(width).add(thickness);

		// girth
		BigDecimal girth = length.add(BigDecimal.valueOf(2).multiply(
				width.add(thickness)));

		// test with each size class
		for (SizeClassCode sizeClassCode : productDetails.getSizeClasses()) {

			// test all preptypes for this size class
			prepTypeLoop: for (PrepTypeDetails prepType : productDetails
					.getPrepTypes(sizeClassCode)) {
				// Limitations belong to a size class and prep type pair. A null minimum or maximum
				// is an open bound in inRange.
				Limitations limitations = productDetails
						.getProductLimitations(sizeClassCode,
								prepType.getCode());

				// Check each dimension
				if (!inRange(length, limitations.getMinLength(),
						limitations.getMaxLength())
						|| !inRange(width, limitations.getMinWidth(),
								limitations.getMaxWidth())
						|| !inRange(thickness, limitations.getMinHeight(),
								limitations.getMaxHeight())) {
					// A failing prep type only skips itself, so one passing prep type of a size
					// class is enough to select that class.
					continue prepTypeLoop;
				}

				// check dimension sum max
				if ((limitations.getMaxDimensionsSum())!= null&&(dimensionSum.compareTo(limitations.getMaxDimensionsSum()) > 0)) {
					continue prepTypeLoop;
				}

				// check girth max
				if ((limitations.getMaxGirth()!=null)&&(girth.compareTo(limitations.getMaxGirth()) > 0)) {
					continue prepTypeLoop;
				}

				// find size class with max volume
				// An open maximum bound (null) leaves the volume unbounded, kept as null here.
				BigDecimal maxVolume = (limitations.getMaxLength() == null
						|| limitations.getMaxWidth() == null
						|| limitations.getMaxHeight() == null) ? null
						: limitations.getMaxLength().multiply(
						(limitations.getMaxWidth()).multiply(limitations
								.getMaxHeight()));

				// test if smaller than selected size class
				if (selectedSizeClass != null && maxVolume != null
						&& (selectedSizeClassMaxVolume == null
						|| maxVolume.compareTo(selectedSizeClassMaxVolume) < 0)) {
					continue prepTypeLoop;
				}

				selectedSizeClass = sizeClassCode;
				selectedSizeClassMaxVolume = maxVolume;
			}
		}

		// Reached when no prep type of any size class accepted the dimensions, which includes a
		// product with no size classes.
		if (selectedSizeClass == null) {
			throw new ClientCommonException(ApplicationMessages.M7150);
		}

		return selectedSizeClass;
	}

	/**
	 * Bounds are inclusive: a value equal to the minimum or maximum passes.
	 */
	private boolean inRange(BigDecimal actual, BigDecimal min, BigDecimal max) {
		if (actual == null) {
			throw new IllegalArgumentException("null dimension");
		}

		if (min != null && actual.compareTo(min) < 0) {
			return false;
		}

		if (max != null && actual.compareTo(max) > 0) {
			return false;
		}

		return true;
	}

	@Override
	public List<SizeClassCode> getSizeClassCodes(ProductId id, ProductCategory productCategory, ContractId contractId) {
		// The codes are copied into a new list in iteration order, so changes to the returned list
		// do not reach the details' collection.
		ProductDetails productDetails = productService.getProductDetails(id, productCategory, CountryCode.CANADA, contractId);
		Collection<SizeClassCode> sizeClassCodes =
				productDetails.getSizeClasses();

		List<SizeClassCode> sizeClasses = new ArrayList<SizeClassCode>();
		for (SizeClassCode sizeClassCode : sizeClassCodes) {
			sizeClasses.add(sizeClassCode);
		}
		return sizeClasses;
	}
}
