package cpdt.client.dr.service;

import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;

import java.util.List;

/**
 * Bulk print, reprint, delete and void of delivery requests, addressed by job id or by list.
 */
public interface DeliveryRequestBulkOperationService {
	/**
	 * Print the given D.R's.
	 * @param deliveryRequests
	 */
	public Task<TaskResult> bulkPrint(List<DeliveryRequest> deliveryRequests);
	/**
	 * Print the orders of the job.
	 * 
	 * @param jobId
	 * @param order
	 */
	public Task<TaskResult> bulkPrint(JobId jobId, BulkOperationPrintOrder order);
	
	/**
	 * Reprint of the job with no explicit BulkOperationPrintOrder.
	 */
	public Task<TaskResult> bulkReprint(JobId jobId);
	/**
	 * Reprint the given D.R's.
	 * 
	 * @param deliveryRequests
	 */
	public Task<TaskResult> bulkReprint(List<DeliveryRequest> deliveryRequests);

	public Task<TaskResult> bulkReprint(List<DeliveryRequest> deliveryRequests, BulkOperationPrintOrder order);

	/**
	 * Delete and void return an int rather than a Task.
	 */
	public int bulkDelete(JobId jobId);
	
	public int bulkDelete(List<DeliveryRequest> deliveryRequests) ;
	
	/**
	 * Reprint the orders of the job.
	 * 
	 * @param jobId
	 * @param order
	 */
	public Task<TaskResult> bulkReprint(JobId jobId, BulkOperationPrintOrder order);

	public int bulkVoid(JobId jobId);
	
	public Task<TaskResult> bulkPrint(List<DeliveryRequest> deliveryRequests, BulkOperationPrintOrder order);
	
}
