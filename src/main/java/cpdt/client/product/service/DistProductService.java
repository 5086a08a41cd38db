/*
 * Resolves a prepaid product from a SKU, label type and country, and fetches distribution article
 * details by article id.
 */
package cpdt.client.product.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.product.DistArticleDetail;

public interface DistProductService {
	PrepaidProduct getPrepaidProduct(String sku, CustomerLabelType customerLabelType, CountryCode country) throws ClientCommonException;
	
	DistArticleDetail getDistArticleDetail(String articleId);
		
}
