/*
 * Routes option lookups to one of two delegates, the shipping DAO or the mail DAO, and adds no
 * logic of its own. Methods that receive a ProductCategory choose by whether
 * ShippingConst.SHIPPING_PRODUCT_CATEGORIES contains it. get and the no-argument
 * getCategorySpecificHttpDao instead read the category group code from the inherited clientState,
 * so their answer follows the client's current group, not an argument. Both delegates must be
 * injected through their setters before use.
 */
package cpdt.client.product.dao.http;

import cpdt.client.product.dao.OptionDetailsDao;
import cpdt.client.remote.CategorySpecificHttpDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.product.OptionDetails;
import cpdt.domain.shipping.ShippingConst;

import java.util.Collection;

/**
 * HTTP-based OptionDetailsDao implementation.
 */
public class HttpOptionDetailsDao extends HttpDao<OptionCode> implements OptionDetailsDao, CategorySpecificHttpDao<OptionDetailsDao> {
	
	/**
	 * The fields use the concrete delegate types, not the interface, so the setters accept only
	 * these HTTP implementations.
	 */
	private HttpOptionDetailsShipDao optionDetailsShipDao;
	private HttpOptionDetailsMailDao optionDetailsMailDao;
	

	@Override
	public Collection<OptionCode> getAllCodes(ProductCategory productCategory) {
		// Any category outside the shipping set goes to the mail DAO, so mail is the default
		// branch.
		if(ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory))
			return optionDetailsShipDao.getAllCodes(productCategory);
		else return optionDetailsMailDao.getAllCodes(productCategory);			
	}

	@Override
	public Collection<OptionCode> getAllCodes(ProductCategory productCategory, ContractId contractId) {
		if(ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory))
			return optionDetailsShipDao.getAllCodes(productCategory, contractId);
		else return optionDetailsMailDao.getAllCodes(productCategory, contractId);
	}

	@Override
	public Collection<OptionCode> getAllCodes(ProductCategory productCategory, CountryCode countryCode) {
		if(ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory))
			return optionDetailsShipDao.getAllCodes(productCategory, countryCode);
		else	return optionDetailsMailDao.getAllCodes(productCategory, countryCode);
	}

	@Override
	public Collection<OptionCode> getAllCodes(ProductCategory productCategory, CountryCode countryCode, ContractId contractId) {
		if(ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory))
			return optionDetailsShipDao.getAllCodes(productCategory, countryCode, contractId);
		else
			return optionDetailsMailDao.getAllCodes(productCategory, countryCode, contractId);
	}

	@Override
	public OptionDetails get(OptionCode optionCode) {
		// Either the shipping group or the one-step shipping group selects the shipping DAO. Every
		// other group code, null included, selects mail.
		if(ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()))
			return optionDetailsShipDao.get(optionCode);
		else
			return optionDetailsMailDao.get(optionCode);
	}

	@Override
	public OptionDetailsDao getCategorySpecificHttpDao() {
		if(ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()))
			return optionDetailsShipDao;
		else
			return optionDetailsMailDao;
	}


	@Override
	public OptionDetailsDao getCategorySpecificHttpDao(ProductCategory productCategory) {
		if(ShippingConst.SHIPPING_PRODUCT_CATEGORIES.contains(productCategory))
			return optionDetailsShipDao;
		else
			return optionDetailsMailDao;
	}
	
	@Override
	public Class<OptionDetails> getEntityClass() {
		return OptionDetails.class;
	}

	
	public void setOptionDetailsShipDao(HttpOptionDetailsShipDao optionDetailsShipDao) {
		this.optionDetailsShipDao = optionDetailsShipDao;
	}

	public void setOptionDetailsMailDao(HttpOptionDetailsMailDao optionDetailsMailDao) {
		this.optionDetailsMailDao = optionDetailsMailDao;
	}


}
