package cpdt.client.dr.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;

public interface DeliveryRequestPrintService {
	/**
	 * Print DR without uploading
	 * @param deliveryRequestId
	 * @throws ClientCommonException
	 */
	void reprintDeliveryRequest(DeliveryRequestId deliveryRequestId)
			throws ClientCommonException;
	/**
	 * @return true if the DR must not be printed locally
	 */
	boolean isLocalUnprintable(DeliveryRequest deliveryRequest);
	/**
	 * The DrIdSource supplies delivery request ids on demand while printing.
	 */
	void addToPrintQueue(DrIdSource drIdSource);
	int getPrintQueueSize();
}
