package cpdt.client.dr.service;

import cpdt.domain.common.DeliveryRequestId;

/**
 * For use when printing to provide new DRIDs when they are needed
 */
public interface DrIdSource {
	/**
	 * Called each time printing needs a fresh delivery request id.
	 */
	public DeliveryRequestId getNextId();

	public void terminate();
}
