package cpdt.client.dr.service;

import cpdt.client.dr.publish.Priority;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.recon.OSSOrderInfo;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.pricing.PriceQuote;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * DeliveryRequest service.
 */
public interface DeliveryRequestService {

	/**
	 * Creates a delivery request from a product category alone, with no template.
	 */
	public DeliveryRequest newDeliveryRequest(ProductCategory productCategory);

	/**
	 * This method will create a new deliveryRequest using the template parameter
	 * 
	 * @param template the template
	 * @return public reference to the deliveryRequest.
	 */
	public DeliveryRequest newDeliveryRequestFromTemplate(DeliveryRequest template);

	/**
	 * This method will get the local deliveryRequest with the given
	 * deliveryRequestId.
	 * 
	 * @param deliveryRequestId the deliveryRequest id.
	 * @return public reference to the deliveryRequest.
	 * @throws DataRetrievalFailureException if the deliveryRequest was not found
	 */
	public DeliveryRequest getLocalDeliveryRequest(DeliveryRequestId deliveryRequestId)
			throws DataRetrievalFailureException;

	/**
	 * This method get the deliveryRequest from Remote Server with the given
	 * deliveryRequestId.
	 * 
	 * @param deliveryRequestId     the deliveryRequest id.
	 * @return public reference to the deliveryRequest.
	 * @throws ClientCommonException
	 */
	public DeliveryRequest getDeliveryRequest(DeliveryRequestId deliveryRequestId)
			throws ClientCommonException;
	
	/**
	 * This method will either update or save new deliveryRequest depending on the
	 * id.
	 * 
	 * @param deliveryRequest
	 * @param priority        priority of the save
	 */
	public void saveDeliveryRequest(DeliveryRequest deliveryRequest, final Priority priority);



	/**
	 * This method will save a new deliveryRequest locally.
	 */
	public void createLocalDeliveryRequest(DeliveryRequest deliveryRequest);

	/**
	 * Remote counterpart of createLocalDeliveryRequest.
	 */
	public void createRemoteDeliveryRequest(DeliveryRequest deliveryRequest);

	/**
	 * This method will save a new deliveryRequest during the DR Import.
	 */
	public void createDeliveryRequestForImport(DeliveryRequest deliveryRequest);

	/**
	 * This method will update the deliveryRequest with changes submitted from the
	 * client.
	 * 
	 * @param deliveryRequest modified data
	 * @throws ClientCommonException
	 */
	public void updateDeliveryRequest(DeliveryRequest deliveryRequest) throws ClientCommonException;

	/**
	 * Same signature as DeliveryRequestSaveService.updateDraftDeliveryRequest.
	 */
	public void updateDraftDeliveryRequest(DeliveryRequest deliveryRequest);

	/**
	 * This method will delete the deliveryRequest with the given id.
	 * 
	 * @param deliveryRequestId the deliveryRequest id.
	 * @throws DataIntegrityViolationException if the deliveryRequest is referenced
	 *                                         by anyone.
	 */
	public void deleteDeliveryRequest(DeliveryRequestId deliveryRequestId)
			throws DataIntegrityViolationException;

	/**
	 * Publish and print the given delivery request.
	 * 
	 * @param dr
	 * @param info
	 * @throws ClientCommonException
	 */
	public void saveAndPrint(DeliveryRequest dr, OSSOrderInfo info) throws ClientCommonException;

	/**
	 * Overload keyed by a draft id; it takes no OSSOrderInfo and declares no checked exception.
	 */
	public void saveAndPrint(DeliveryRequestId draftId);
	
	/**
	 * Print the last published version of the given delivery request.
	 * 
	 * @param deliveryRequestId
	 * @throws ClientCommonException
	 */
	public void reprintDeliveryRequest(DeliveryRequestId deliveryRequestId) throws ClientCommonException;

	/**
	 * Gets price quotes for the given delivery request.
	 * 
	 * @param deliveryRequest
	 * @return the price quotes
	 */
	public List<PriceQuote> pricing(DeliveryRequest deliveryRequest);
	
	/**
	 * Second pricing entry point with the same parameter and return type as pricing.
	 */
	public List<PriceQuote> priceShopping(DeliveryRequest deliveryRequest); 

	/**
	 * Fetches many by id in one call; the result is a Collection, so callers should not rely on it
	 * following the order of the ids.
	 */
	public Collection<DeliveryRequest> getDeliveryRequests(Collection<DeliveryRequestId> ids);

	/**
	 * @throws ClientCommonException
	 */
	public List<DeliveryRequestId> moveDRsToJob(List<DeliveryRequestId> sourceDRIds,
			JobId destinationJobId) throws ClientCommonException;

	/**
	 * Mandatory check of the given delivery request; the result is a set of strings.
	 */
	public Set<String> validateMandatory(DeliveryRequest originalDeliveryRequest);

	public DeliveryRequest getWhenValidated(DeliveryRequestId id);

	public DeliveryRequest getWhenProcessedOrPrinted(DeliveryRequestId id);
	
	public DeliveryRequest getWhenReady(DeliveryRequestId id);

	/**
	 * Takes a single id and returns nothing, unlike unVoidDeliveryRequest.
	 */
	public void voidDeliveryRequest(DeliveryRequestId deliveryRequestId);
	
	/**
	 * The flag sets or clears the processed state, so the same call serves both directions.
	 */
	public void setProcessed(DeliveryRequestId deliveryRequestId, boolean isProcessed) 
			throws ClientCommonException;
	
	/**
	 * To create Delivery Request Importer
	 * 
	 * @return DrImporter
	 */
	public DrImporter createDrImporter(DrImportFinalizer finalizer, boolean requiresPrint);

	/**
	 * @param id
	 * @return true if the delivery request is still waiting to be published
	 */
	public boolean isAwaitingPublish(DeliveryRequestId id);
	
	/**
	 * Takes several ids at once and returns an int, unlike voidDeliveryRequest.
	 */
	public int unVoidDeliveryRequest(List<DeliveryRequestId> deliveryRequestIds);
}
