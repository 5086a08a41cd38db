/*
 * Lists the size classes a product offers under a contract, with or without a category filter, and
 * picks a single size class from three parcel dimensions.
 */
package cpdt.client.product.service;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.SizeClassCode;

import java.math.BigDecimal;
import java.util.List;

public interface SizeClassService {
	List<SizeClassCode> getSizeClassCodes(ProductId productId, ContractId contractId);
	
	/**
	 * In the implementation here, any null dimension, or dimensions that no size class accepts,
	 * raise ClientCommonException.
	 */
	SizeClassCode calculateSizeClass(ProductId productId, ContractId contractId, BigDecimal length, BigDecimal width, BigDecimal thickness);
	
	List<SizeClassCode> getSizeClassCodes(ProductId id, ProductCategory productCategory, ContractId contractId) ;
}
