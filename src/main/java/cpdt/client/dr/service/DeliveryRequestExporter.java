package cpdt.client.dr.service;

import cpdt.client.dr.service.impl.OrderHistoryCSVExporterTask;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;

import java.io.File;
import java.util.Date;

/**
 * Export of delivery requests to a file, either for a job or for a history range.
 */
public interface DeliveryRequestExporter {
	/**
	 * Exports the DRs of the given job.
	 * 
	 * @param file exported file
	 * @throws ClientCommonException 
	 */
	public Task<TaskResult> exportDRs(JobId jobId, File file) throws ClientCommonException;
	
	/**
	 * Exports deliveryRequests matching the given criterion.
	 */
	public Task<TaskResult> exportDRHistory(File file, Date startDate, Date endDate, 
			CustomerId customerId) throws ClientCommonException;
	/**
	 * Returns the concrete OrderHistoryCSVExporterTask and declares no ClientCommonException,
	 * unlike the other exports.
	 */
	public OrderHistoryCSVExporterTask exportHistory(CategoryGroupCode categoryGroup, Date startDate, Date endDate, 
			CustomerId customerId, File file, String criteria);
}
