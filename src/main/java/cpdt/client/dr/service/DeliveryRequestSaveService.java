package cpdt.client.dr.service;

import cpdt.client.dr.publish.Priority;
import cpdt.client.exception.ClientCommonException;
import cpdt.domain.dr.DeliveryRequest;

/**
 * Persistence of delivery requests, separating drafts from prioritized saves.
 */
public interface DeliveryRequestSaveService {
	/**
	 * This method will save a new deliveryRequest.
	 * 
	 * @param deliveryRequest
	 */
	public void createDraftDeliveryRequest(DeliveryRequest deliveryRequest);

	/**
	 * Counterpart of createDraftDeliveryRequest for drafts that already exist.
	 */
	public void updateDraftDeliveryRequest(DeliveryRequest deliveryRequest);


	/**
	 * Saves with the given publish Priority.
	 */
	public void save(DeliveryRequest deliveryRequest, Priority priority);

	/**
	 * to modify priority, price-tags or description
	 */
	public void updateDeliveryRequest(DeliveryRequest deliveryRequest)
			throws ClientCommonException;
}
