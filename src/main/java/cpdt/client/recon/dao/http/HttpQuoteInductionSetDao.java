/*
 * Creates quote induction sets over HTTP. It chooses the ship or the mail remote service from
 * clientState's category group. Both are called with the same arguments, all taken from
 * clientState except the delivery request id and the discount flag.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.recon.dao.QuoteInductionSetDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.recon.InductionSetId;
import cpdt.domain.shipping.ShippingConst;

import java.util.Objects;

import org.springframework.dao.DataIntegrityViolationException;

public class HttpQuoteInductionSetDao
	extends HttpDao
	implements QuoteInductionSetDao
{
	/**
	 * Set through the setters below before createMailingInductionSet is called.
	 */
	private QuoteInductionSetShipRemoteService quoteInductionSetShipRemoteService;
	private QuoteInductionSetMailRemoteService quoteInductionSetMailRemoteService;

	@Override
	public InductionSetId createMailingInductionSet(DeliveryRequestId drId, boolean partnerDiscountOn)
		throws DataIntegrityViolationException
	{
		// Shipping and one-step shipping groups use the ship service; every other group, including
		// a null code, uses the mail service. Either way the last argument is an empty string.
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())
				|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()))
			return quoteInductionSetShipRemoteService.createMailingInductionSet(
					Objects.toString(clientState.getMoboCustomer(), null),
					Objects.toString(clientState.getWorkgroup(), null),
					Objects.toString(clientState.getClientRegistrationId(), null),
					Objects.toString(drId, null),
					partnerDiscountOn,
					"");
		else
			return quoteInductionSetMailRemoteService.createMailingInductionSet(
					Objects.toString(clientState.getMoboCustomer(), null),
					Objects.toString(clientState.getWorkgroup(), null),
					Objects.toString(clientState.getClientRegistrationId(), null),
					Objects.toString(drId, null),
					partnerDiscountOn,
					"");
	}

	public void setQuoteInductionSetShipRemoteService(QuoteInductionSetShipRemoteService quoteInductionSetShipRemoteService)
	{
		this.quoteInductionSetShipRemoteService = quoteInductionSetShipRemoteService;
	}

	public void setQuoteInductionSetMailRemoteService(QuoteInductionSetMailRemoteService quoteInductionSetMailRemoteService)
	{
		this.quoteInductionSetMailRemoteService = quoteInductionSetMailRemoteService;
	}
}
