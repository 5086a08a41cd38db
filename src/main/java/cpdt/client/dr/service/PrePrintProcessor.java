package cpdt.client.dr.service;

import cpdt.client.recon.OSSOrderInfo;
import cpdt.domain.dr.DeliveryRequest;

/**
 * Processes DR prior to print gets the opportunity to veto
 */
public interface PrePrintProcessor {
	/**
	 * @param deliveryRequest
	 * @param info
	 * @return true if it should be allowed to print
	 */
	public boolean process(final DeliveryRequest deliveryRequest, final OSSOrderInfo info);
}
