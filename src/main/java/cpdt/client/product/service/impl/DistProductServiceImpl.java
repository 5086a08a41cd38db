/*
 * Turns a prepaid SKU into a PrepaidProduct. It reads the article's prepaid qualifier through the
 * DAO, loads the product that qualifier names, and loads that product's details for the caller's
 * country. It then checks the item type and the label type before packaging the size-class
 * limitations. A missing piece, or a DataRetrievalFailureException from one of the three lookups,
 * becomes ClientCommonException M7032, and a label conflict raises M7033 or M7034. Both
 * collaborators come from setters and must be set before use.
 */
package cpdt.client.product.service.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.product.dao.DistArticleDetailDao;
import cpdt.client.product.service.DistProductService;
import cpdt.client.product.service.PrepaidProduct;
import cpdt.client.product.service.ProductService;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;
import cpdt.domain.product.DistArticleDetail;
import cpdt.domain.product.Limitations;
import cpdt.domain.product.PrepaidQualifier;
import cpdt.domain.product.Product;
import cpdt.domain.product.ProductDetails;
import cpdt.rule.util.ApplicationMessages;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataRetrievalFailureException;

public class DistProductServiceImpl implements DistProductService {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private ProductService productService;
	private DistArticleDetailDao distArticleDetailDao;
	
	@Override
	public PrepaidProduct getPrepaidProduct(String sku, CustomerLabelType customerLabelType, CountryCode country) throws ClientCommonException {
		PrepaidQualifier prepaidQualifier;
		try {
			prepaidQualifier = distArticleDetailDao.getDistArticleDetail(sku).getPrepaidQualifier();
		} catch (DataRetrievalFailureException e) {
			logger.debug("getPrepaidQualifier(sku) - not found for sku = {}", sku);
			throw new ClientCommonException(ApplicationMessages.M7032);
		}
		// An article without a prepaid qualifier is not accepted as a prepaid SKU.
		if (prepaidQualifier == null) {
			logger.debug("getPrepaidQualifier(sku) - invalid sku = {}", sku);
			throw new ClientCommonException(ApplicationMessages.M7032);
		}
	
		// The qualifier's label type is required because the label checks below compare against
		// it.
		if(prepaidQualifier.getCustomerLabelType() == null) {
			throw new ClientCommonException(ApplicationMessages.M7032);
		}
		
		Product product;
		try {
			product = productService.getProduct(prepaidQualifier.getId());
		} catch (DataRetrievalFailureException e) {
			logger.debug("getProduct(id) - not foundfor id = {}", prepaidQualifier.getId());
			throw new ClientCommonException(ApplicationMessages.M7032);
		}
		logger.debug("getProduct(prepaidQualifier.getProductId() - Found Product = {}", product);
		
		ProductDetails productDetails;
		try {
			// Details use the caller's country, unlike the Canada-only lookups in
			// CommProductServiceImpl.
			productDetails = productService.getProductDetails(product.getId(), country);
		} catch (DataRetrievalFailureException e) {
			logger.debug("getProductDetails(sku) - not foundfor sku = {}", sku);
			throw new ClientCommonException(ApplicationMessages.M7032);
		}
		logger.debug("getProductDetails() - Found ProductDetails = {}", productDetails);
		
		// A missing item type is rejected, and so is a user-supplied item.
		if (productDetails.getItemType()==null || productDetails.getItemType().equals(ItemType.USER_SUPPLIED)){
			throw new ClientCommonException(ApplicationMessages.M7032);
		}
		// Check for customer Label if already set by user
		if(customerLabelType != null){
			if(customerLabelType.equals(CustomerLabelType.NO_LABEL) && prepaidQualifier.getCustomerLabelType().equals(CustomerLabelType.FULL_LABEL_292))
				throw new ClientCommonException(ApplicationMessages.M7033);
			if(customerLabelType.equals(CustomerLabelType.FULL_LABEL_292) && prepaidQualifier.getCustomerLabelType().equals(CustomerLabelType.NO_LABEL))
				throw new ClientCommonException(ApplicationMessages.M7034);
		}
		// Limitations are taken for the size class the qualifier fixes. The qualifier is passed on
		// so that PrepaidProduct.getCode returns the same id used for the product lookup.
		Limitations limitations = productDetails.getProductLimitations(prepaidQualifier.getSizeClass());
		return new PrepaidProduct(product.getDescription(), limitations, prepaidQualifier);
	}

	@Override
	public DistArticleDetail getDistArticleDetail(String articleId){
		
		// Unlike getPrepaidProduct, this returns whatever the DAO gives and passes its exceptions
		// through unchanged.
		return distArticleDetailDao.getDistArticleDetail(articleId);
	}
	
	public void setProductService(ProductService productService) {
		this.productService = productService;
	}

	public void setDistArticleDetailDao(DistArticleDetailDao distArticleDetailDao) {
		this.distArticleDetailDao = distArticleDetailDao;
	}
}
