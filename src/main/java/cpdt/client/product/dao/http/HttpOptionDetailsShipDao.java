/*
 * Fetches option codes and option details for shipping categories from two remote services. The
 * getAllCodes overloads drop null filters and call the narrowest remote query left. They pass all
 * values as strings, along with the active customer held by the inherited clientState. The
 * inherited extractIdList reduces the XML reply to OptionCode ids using idXPathExpression. get
 * returns one option's details after marking them locked. Setters supply the expression and both
 * services, which must be in place first.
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
 * HTTP-based OptionDetailsDao implementation used for shipping category groups.
 */
public class HttpOptionDetailsShipDao extends HttpDao<OptionCode> implements OptionDetailsDao {

	private XPathExpression idXPathExpression;
	private OptionCodeShipRemoteService optionCodeShipRemoteService;
	private OptionDetailShipRemoteService optionDetailShipRemoteService;

	@Override
	public Collection<OptionCode> getAllCodes(ProductCategory productCategory) {
		// With no filter beyond the category, getAll is used. A missing category or customer
		// reaches the service as null rather than the string "null".
		String xml = optionCodeShipRemoteService.getAll(Objects.toString(productCategory, null), Objects.toString(clientState.getActiveCustomer(), null));
		try {
			return extractIdList(xml, idXPathExpression);
		} catch (XPathExpressionException e) {
			// Wraps the checked XPath error because OptionDetailsDao declares none.
			throw new RuntimeException(e);
		}
	}


	@Override
	public Collection<OptionCode> getAllCodes(ProductCategory productCategory, ContractId contractId) {
		if (contractId == null)
			return getAllCodes(productCategory);
		String xml = optionCodeShipRemoteService.getByContract(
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
		// With no country filter, the category-only query is sent instead.
		if (countryCode == null)
			return getAllCodes(productCategory);
		String xml = optionCodeShipRemoteService.getByCountry(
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
		// Example: with category C, contract K and no country, the first two tests fail. The third
		// sends the call to getAllCodes(C, K), which uses getByContract. getByCountryContract runs
		// only when both filters are set.
		if (countryCode == null && contractId == null)
			return getAllCodes(productCategory);
		if (contractId == null)
			return getAllCodes(productCategory, countryCode);
		if (countryCode == null)
			return getAllCodes(productCategory, contractId);
		String xml = optionCodeShipRemoteService.getByCountryContract(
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
		OptionDetails od = optionDetailShipRemoteService.get(Objects.toString(optionCode, null));
		// setLocked is applied to every fetched instance before it leaves this DAO. A null reply
		// would throw NullPointerException here.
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


	public void setOptionCodeShipRemoteService(OptionCodeShipRemoteService optionCodeShipRemoteService) {
		this.optionCodeShipRemoteService = optionCodeShipRemoteService;
	}


	public void setOptionDetailShipRemoteService(OptionDetailShipRemoteService optionDetailShipRemoteService) {
		this.optionDetailShipRemoteService = optionDetailShipRemoteService;
	}

}
