/*
 * Loads label artifacts for a delivery request, picking the ship or the mail remote service from
 * the client's category group code. It uses clientState, which it inherits from HttpDao. It
 * implements no DAO interface, so callers refer to this class directly. Both remote clients are
 * injected through setters.
 */
package cpdt.client.artifact.dao.http;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.shipping.ShippingConst;

import java.util.List;
import java.util.Objects;

import org.springframework.dao.DataRetrievalFailureException;

public class HttpLabelArtifactSourceDao extends HttpDao {

	private LabelArtifactSourceMailRemoteService labelArtifactSourceMailRemoteService;
	private LabelArtifactSourceShipRemoteService labelArtifactSourceShipRemoteService;

	/**
	 * A category group equal to SHIPPING_CATEGORY_GROUP or ONE_STEP_SHIPPING_CATEGORY_GROUP goes
	 * to the ship service, and any other value goes to the mail service; both calls take the same
	 * string-converted ids and reprint flag.
	 */
	public List<PDFBoxArtifact> getArtifactSource(CustomerId moboId, WorkgroupId wgId, DeliveryRequestId drId, boolean reprint) throws DataRetrievalFailureException {
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()))
			return labelArtifactSourceShipRemoteService.getArtifactSource(Objects.toString(moboId, null), Objects.toString(wgId, null), Objects.toString(drId, null), reprint);
		else
			return labelArtifactSourceMailRemoteService.getArtifactSource(Objects.toString(moboId, null), Objects.toString(wgId, null), Objects.toString(drId, null), reprint);
	}

	public void setLabelArtifactSourceMailRemoteService(LabelArtifactSourceMailRemoteService labelArtifactSourceMailRemoteService) {
		this.labelArtifactSourceMailRemoteService = labelArtifactSourceMailRemoteService;
	}

	public void setLabelArtifactSourceShipRemoteService(LabelArtifactSourceShipRemoteService labelArtifactSourceShipRemoteService) {
		this.labelArtifactSourceShipRemoteService = labelArtifactSourceShipRemoteService;
	}

}
