package cpdt.client.dr.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.lazylist.LazyList;
import cpdt.client.sortvalueextractor.SortValueExtractor;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.dr.util.SearchCriteria;

import java.util.Date;
import java.util.List;

/**
 * Query side of delivery requests; most results come back as lazy lists.
 */
public interface DeliveryRequestQueryService {
	/**
	 * @return a lazy list containing all the queried DeliveryRequests. The returned
	 *         lazy list will have a previous returned query results date range. If
	 *         the date range not available, the max range will be returned.
	 */
	public LazyList<DeliveryRequest> createLazyList();

	/**
	 * Search within one job, ordered through the given sort value extractor.
	 */
	public LazyList<DeliveryRequest> quickSearch(JobId jobId, String searchString,
			SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor,
			boolean forceIncludeServerPostAcceptedStatus) throws ClientCommonException;

	/**
	 * Looks up a single delivery request of the job by its order id.
	 */
	DeliveryRequest queryDrByOrderId(JobId jobId, String orderId) throws ClientCommonException;
	/**
	 * Queries and returns matching deliveryRequests matching the given full-text
	 * criterion.
	 *
	 * @param searchCriteria criterion
	 */
	public LazyList<DeliveryRequest> queryHistoryForDisplayByStringCriteria(String searchCriteria,
			SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor);

	/**
	 * Queries and returns matching deliveryRequests matching the given admin
	 * criterion.
	 *
	 * @param searchCriteria criterion
	 */
	public LazyList<DeliveryRequest> queryHistoryForDisplay(SearchCriteria searchCriteria,
			SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor);
	
	/**
	 * Export query over a date range with no customer filter.
	 */
	public LazyList<DeliveryRequest> queryHistoryForExport(Date startDate, Date endDate) throws ClientCommonException;
	
	/**
	 * Same date range query, narrowed to one customer.
	 */
	public LazyList<DeliveryRequest> queryHistoryForExport(Date startDate, Date endDate, 
			CustomerId customerId) throws ClientCommonException;

	/**
	 * All delivery requests of the job, sorted by the extractor.
	 */
	public LazyList<DeliveryRequest> getDeliveryRequestsForJob(JobId jobId,
			SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor)
			throws ClientCommonException;
	
	/**
	 * Delivery requests of the job with the given status, returned as a lazy list.
	 */
	public LazyList<DeliveryRequest> getDRIdsByJobIdByStatus(JobId jobId,
			DeliveryRequestStatus status,
			SortValueExtractor<DeliveryRequest, SortCriteria> sortValueExtractor)
			throws ClientCommonException;


	/**
	 * Returns plain ids in a List, not a LazyList, and declares no checked exception.
	 */
	public List<DeliveryRequestId> getDrIdsForPrint(JobId jobId, boolean reprint,
			BulkOperationPrintOrder printOrder);

}
