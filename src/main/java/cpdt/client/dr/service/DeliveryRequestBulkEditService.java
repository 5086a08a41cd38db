package cpdt.client.dr.service;

import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.job.Job;
import cpdt.domain.product.ProductScope;

import java.util.List;
import java.util.Set;

/**
 * Bulk edit of delivery requests, addressed either by job or by an explicit list; each operation
 * has both overloads.
 */
public interface DeliveryRequestBulkEditService {
	/**
	 * Bulk edit of the delivery requests of the given job
	 * @param job
	 * @param bulkEditTemplate
	 */
	public Task<TaskResult> bulkEdit(Job job, DeliveryRequestBulkEditTemplate bulkEditTemplate);
	
	/** 
	 * Bulk edit of the given delivery requests
	 * @param deliveryRequests
	 * @param bulkEditTemplate
	 */
	public Task<TaskResult> bulkEdit(List<DeliveryRequest> deliveryRequests, DeliveryRequestBulkEditTemplate bulkEditTemplate);

	public int getEditableDeliveryRequestCount(List<DeliveryRequest> deliveryRequests);
	
	public int getEditableDeliveryRequestCount(Job job) ;
	
	/**
	 * check if DR country not in Job ProductScope. for Bulk Edit purpose.
	 * @param job
	 */
	public Set<ProductScope> checkCountryScope(Job job);
	
	/**
	 * List counterpart of checkCountryScope(Job).
	 */
	public Set<ProductScope> checkCountryScope(List<DeliveryRequest> deliveryRequests);

}
