package cpdt.client.dr.service;

import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;

/**
 * Holds a DR we might need while the user edits
 */
public class DrHolder {
	private final DeliveryRequestId drId;
	private DeliveryRequest dr;

	public DrHolder(DeliveryRequestId drId) {
		this.drId = drId;
	}

	/**
	 * @return the DeliveryRequest
	 */
	public DeliveryRequest getDeliveryRequest(DeliveryRequestService deliveryRequestService) {
		// Fetched lazily; any exception is swallowed and leaves dr null, so a later call retries
		// and callers must handle null.
		if (null == dr) try {
			dr = deliveryRequestService.getDeliveryRequest(drId);
		} catch (Exception e) { // ignore
		}
		return dr;
	}

	/**
	 * @return the DeliveryRequestId
	 */
	public DeliveryRequestId getId() {
		return drId;
	}
}
