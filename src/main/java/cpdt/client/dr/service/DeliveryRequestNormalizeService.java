package cpdt.client.dr.service;

import cpdt.domain.dr.DeliveryRequest;

/**
 * Returns nothing, so any normalization lands in the passed object.
 */
public interface DeliveryRequestNormalizeService {
	/**
	 * Normalizes the given delivery request.
	 */
	public void normalizeDr(DeliveryRequest dr);
}
