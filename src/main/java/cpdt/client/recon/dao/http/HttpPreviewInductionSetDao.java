/*
 * Implements the preview induction set DAO over HTTP by delegating to three remote services.
 * Customer, workgroup, category group and registration id come from the inherited clientState
 * rather than from the arguments. Ids are turned into path strings with Objects.toString(x, null),
 * so an unset value is passed as null rather than the text "null". Creation calls use the mobo
 * customer, while fetch, delete and preview use the active customer. Header lookup picks the ship
 * or mail service by category group.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.recon.dao.PreviewInductionSetDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;
import cpdt.domain.shipping.ShippingConst;
import cpdt.util.xml.XmlTransformUtils;

import java.util.Objects;

import javax.xml.transform.Source;

import org.springframework.dao.DataIntegrityViolationException;

public class HttpPreviewInductionSetDao
	extends HttpDao<Object>
	implements PreviewInductionSetDao
{
	/**
	 * Injected through the setters at the bottom; a method that uses a service not yet set will
	 * fail.
	 */
	private PreviewInductionShipRemoteService previewInductionShipRemoteService;
	private PreviewInductionMailRemoteService previewInductionMailRemoteService;
	private EodMailingPreviewRemoteService eodMailingPreviewRemoteService;

	@Override
	public InductionSetId createDistPreviewInductionSetHeader(InductionSetHeader indSetHeader)
		throws DataIntegrityViolationException
	{
		// The category group code is passed along, so the ship service receives it with the
		// header.
		return previewInductionShipRemoteService.createDistPreviewInductionSetHeader(
				Objects.toString(clientState.getMoboCustomer(), null),
				Objects.toString(clientState.getWorkgroup(), null),
				Objects.toString(clientState.getCategoryGroupCode(), null),
				indSetHeader);
	}

	@Override
	public InductionSetId createMailingInductionSet(DeliveryRequestId drId)
		throws DataIntegrityViolationException
	{
		// Always routed to the mail service, whatever the category group; the trailing argument is
		// always an empty string.
		return previewInductionMailRemoteService.createMailingInductionSet(
				Objects.toString(clientState.getMoboCustomer(), null),
				Objects.toString(clientState.getWorkgroup(), null),
				Objects.toString(clientState.getClientRegistrationId(), null),
				Objects.toString(drId, null),
				"");
	}

	@Override
	public InductionSetHeader getInductionSetHeader(InductionSetId indSetId)
		throws DataIntegrityViolationException
	{
		InductionSetHeader result = null;

		// Shipping and one-step shipping groups go to the ship service, which is keyed by active
		// customer. Any other group, including a null code, goes to the mail service, which takes
		// only the workgroup and id.
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())
				|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()))
			result = previewInductionShipRemoteService.getInductionSetHeader(
					Objects.toString(clientState.getActiveCustomer(), null),
					Objects.toString(clientState.getWorkgroup(), null),
					Objects.toString(indSetId, null));
		else
			result = previewInductionMailRemoteService.getInductionSetHeader(
					Objects.toString(clientState.getWorkgroup(), null),
					Objects.toString(indSetId, null));
		return result;
	}

	@Override
	public void deleteMailingPreviewInductionSet(InductionSetId indSetId)
		throws DataIntegrityViolationException
	{
		// A null id makes no remote call and returns silently.
		if (indSetId == null) return;
		previewInductionMailRemoteService.deletePreviewInductionSet(
				Objects.toString(clientState.getActiveCustomer(),  null),
				Objects.toString(clientState.getWorkgroup(), null),
				Objects.toString(clientState.getClientRegistrationId(), null),
				Objects.toString(indSetId, null));
	}

	@Override
	public Source getEodMailingPreview(InductionSetId indSetId)
			throws DataIntegrityViolationException {
		// The remote text is wrapped as an XML Source, so callers get XML input instead of a plain
		// string.
		return XmlTransformUtils.stringToSource(
				eodMailingPreviewRemoteService.getEodMailingPreview(
						Objects.toString(clientState.getActiveCustomer(), null),
						Objects.toString(clientState.getWorkgroup(), null),
						Objects.toString(indSetId, null)));
	}

	public void setPreviewInductionShipRemoteService(PreviewInductionShipRemoteService previewInductionShipRemoteService)
	{
		this.previewInductionShipRemoteService = previewInductionShipRemoteService;
	}

	public void setPreviewInductionMailRemoteService(PreviewInductionMailRemoteService previewInductionMailRemoteService)
	{
		this.previewInductionMailRemoteService = previewInductionMailRemoteService;
	}

	public void setEodMailingPreviewRemoteService(EodMailingPreviewRemoteService eodMailingPreviewRemoteService) {
		this.eodMailingPreviewRemoteService = eodMailingPreviewRemoteService;
	}
}
