/*
 * Declares lookups of the prep-type codes a product allows for a size class, and the pre-sort
 * codes it allows for a prep type. Each lookup is narrowed by product category and contract.
 */
package cpdt.client.product.service;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.SizeClassCode;

import java.util.List;

public interface PrepTypeService {
	
	List<PrepTypeCode> getPrepTypeCodes(SizeClassCode sizeClassCode, ProductId productId, ProductCategory productCategory, ContractId contractId);
	
	/**
	 * Adds an isHistory flag to the first overload; the implementation in this document calls this
	 * form with false from the four-argument one.
	 */
	List<PrepTypeCode> getPrepTypeCodes(SizeClassCode sizeClassCode, ProductId productId,  ProductCategory productCategory, ContractId contractId, boolean isHistory);
	
	List<PreSortCode> getPreSortCodes(PrepTypeCode prepTypeCode, ProductId productId, ProductCategory productCategory, ContractId contractId);
	
}
