/*
 * Answers feature activation lookups over HTTP by picking one of three injected remote service
 * proxies and turning domain ids into strings. Customer and system-date lookups choose ship or
 * mail from the category group code in the inherited clientState. Registration lookups always go
 * to DOP. Every call takes the workgroup path segment from that same client state, and the proxy a
 * lookup uses must be set through its setter first, since the fields start null.
 */
package cpdt.client.featureactivation.service.dao.http;

import cpdt.client.featureactivation.service.dao.FeatureActivationDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.ClientRegistrationId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.shipping.ShippingConst;

import java.util.List;
import java.util.Objects;

public class HttpFeatureActivationDao extends HttpDao<Object> implements FeatureActivationDao {

	private FeatureActivationDopRemoteService featureActivationDopRemoteService;
	private FeatureActivationShipRemoteService featureActivationShipRemoteService;
	private FeatureActivationMailRemoteService featureActivationMailRemoteService;
	
	@Override
	public List<String> getActivatedFeatures(CustomerId customerId) {
		// Both shipping category groups use the ship service; any other group, null included,
		// uses mail.
		if(ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())
				|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			// Objects.toString with a null default passes a null workgroup or customer id on as
			// null rather than the text "null".
			return featureActivationShipRemoteService.getActivatedFeatures(Objects.toString(clientState.getWorkgroup(),null), Objects.toString(customerId,null));
		} else {
			return featureActivationMailRemoteService.getActivatedFeatures(Objects.toString(clientState.getWorkgroup(),null), Objects.toString(customerId,null));		
		}
   }

	
	@Override
	public List<String> getActivatedFeatures(ClientRegistrationId clientRegId) {
		// Always uses the DOP service with the fixed option byClientRegId, whatever the category
		// group.
		return featureActivationDopRemoteService.getActivatedFeatures(Objects.toString(clientState.getWorkgroup(),null), "byClientRegId",  Objects.toString(clientRegId,null));
	}


	@Override
	public List<String> getActivateFeaturesBySysDate() {
		// Same ship-or-mail choice as the customer lookup, but the customer number comes from the
		// client state's active customer rather than from a parameter.
		if(ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())
		|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			// Calls the three-argument overload so the request path gains the bySysDate option
			// segment.
			return featureActivationShipRemoteService.getActivatedFeatures(Objects.toString(clientState.getWorkgroup(),null), "bySysDate", Objects.toString(clientState.getActiveCustomer(),null));
		} else {
			return featureActivationMailRemoteService.getActivatedFeatures(Objects.toString(clientState.getWorkgroup(),null), "bySysDate", Objects.toString(clientState.getActiveCustomer(),null));
		}
	}
	
	public void setFeatureActivationDopRemoteService(
			FeatureActivationDopRemoteService featureActivationDopRemoteService) {	
		this.featureActivationDopRemoteService = featureActivationDopRemoteService;
	}

	public void setFeatureActivationShipRemoteService(
			FeatureActivationShipRemoteService featureActivationShipRemoteService) {
		this.featureActivationShipRemoteService = featureActivationShipRemoteService;
	}

	public void setFeatureActivationMailRemoteService(
			FeatureActivationMailRemoteService featureActivationMailRemoteService) {
		this.featureActivationMailRemoteService = featureActivationMailRemoteService;
	}

}
