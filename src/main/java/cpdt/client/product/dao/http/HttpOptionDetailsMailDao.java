/*
 * Fetches option codes and option details for mail categories from two remote services. Each
 * getAllCodes overload picks the narrowest remote call its non-null filters allow. It sends every
 * argument as a string, together with the active customer from the inherited clientState. The
 * returned XML becomes OptionCode ids through the inherited extractIdList and idXPathExpression.
 * The XPath expression and both remote services come through setters and must be set first.
 */
package cpdt.client.product.dao.http;

import cpdt.client.product.dao.OptionDetailsDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.product.OptionDetails;

import java.util.Collection;
import java.util.Objects;

import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

/**
 * HTTP-based OptionDetailsDao implementation used for mail category groups.
 */
public class HttpOptionDetailsMailDao extends HttpDao<OptionCode> implements OptionDetailsDao {

	private XPathExpression idXPathExpression;
	private OptionCodeMailRemoteService optionCodeMailRemoteService;
	private OptionDetailMailRemoteService optionDetailMailRemoteService;


	@Override
	public Collection<OptionCode> getAllCodes(ProductCategory productCategory) {
		// Objects.toString with a null default passes null, not the text "null", when the category
		// or the active customer is missing.
		String xml = optionCodeMailRemoteService.getAll(Objects.toString(productCategory, null), Objects.toString(clientState.getActiveCustomer(), null));
		try {
			return extractIdList(xml, idXPathExpression);
		} catch (XPathExpressionException e) {
			// The interface methods declare no checked exceptions, so an XPath failure is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}


	@Override
	public Collection<OptionCode> getAllCodes(ProductCategory productCategory, ContractId contractId) {
		// A null contract means no contract filter, so the call falls back to the category-only
		// query.
		if (contractId == null)
			return getAllCodes(productCategory);
		String xml = optionCodeMailRemoteService.getByContract(
				Objects.toString(productCategory, null),
				Objects.toString(contractId, null), 
				Objects.toString(clientState.getActiveCustomer(), null));
		try {
			return extractIdList(xml, idXPathExpression);
		} catch (XPathExpressionException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Collection<OptionCode> getAllCodes(ProductCategory productCategory, CountryCode countryCode) {
		if (countryCode == null)
			return getAllCodes(productCategory);
		String xml = optionCodeMailRemoteService.getByCountry(
				Objects.toString(productCategory, null),
				Objects.toString(countryCode, null),
				Objects.toString(clientState.getActiveCustomer(), null));
		try {
			return extractIdList(xml, idXPathExpression);
		} catch (XPathExpressionException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Collection<OptionCode> getAllCodes(ProductCategory productCategory, CountryCode countryCode, ContractId contractId) {
		// Each null filter is dropped. With category C, country X and no contract, the call
		// becomes getAllCodes(C, X) and then getByCountry. getByCountryContract is used only when
		// both filters are present.
		if (countryCode == null && contractId == null)
			return getAllCodes(productCategory);
		if (contractId == null)
			return getAllCodes(productCategory, countryCode);
		if (countryCode == null)
			return getAllCodes(productCategory, contractId);
		String xml = optionCodeMailRemoteService.getByCountryContract(
				Objects.toString(productCategory, null),
				Objects.toString(countryCode, null),
				Objects.toString(contractId, null),
				Objects.toString(clientState.getActiveCustomer(), null));
		try {
			return extractIdList(xml, idXPathExpression);
		} catch (XPathExpressionException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public OptionDetails get(OptionCode optionCode) {
		OptionDetails od = optionDetailMailRemoteService.get(Objects.toString(optionCode, null));
		// The details are marked locked before being returned. A null reply from the remote
		// service would fail here with NullPointerException.
		od.setLocked();
		return od;
	}


	@Override
	public Class<OptionDetails> getEntityClass() {
		return OptionDetails.class;
	}


	@Override
	protected OptionCode mapStringToId(String id) {
		return new OptionCode(id);
	}


	public void setIdXPathExpression(XPathExpression idXPathExpression) {
		this.idXPathExpression = idXPathExpression;
	}


	public void setOptionCodeMailRemoteService(OptionCodeMailRemoteService optionCodeMailRemoteService) {
		this.optionCodeMailRemoteService = optionCodeMailRemoteService;
	}


	public void setOptionDetailMailRemoteService(OptionDetailMailRemoteService optionDetailMailRemoteService) {
		this.optionDetailMailRemoteService = optionDetailMailRemoteService;
	}

}
