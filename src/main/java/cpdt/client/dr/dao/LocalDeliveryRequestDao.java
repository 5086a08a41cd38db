/*
 * Declares local storage for delivery requests, keyed by DeliveryRequestId and grouped by JobId.
 * Writes declare Spring's DataIntegrityViolationException, and the single-record get declares
 * DataRetrievalFailureException. Both are unchecked, so callers are not forced to catch them. Most
 * listing methods return ids rather than full requests. The ordered variants wrap each id in an
 * IDAndSortValue, so a caller keeps the order and then loads each DeliveryRequest through get.
 */
package cpdt.client.dr.dao;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.job.DrStatSummary;
import cpdt.domain.util.IDAndSortValue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public interface LocalDeliveryRequestDao {

  public void create(DeliveryRequest request) throws DataIntegrityViolationException;

  public void update(DeliveryRequest request) throws DataIntegrityViolationException;

  public void delete(DeliveryRequestId deliveryRequestId) throws DataIntegrityViolationException;

  public DeliveryRequest get(DeliveryRequestId deliveryRequestId) throws DataRetrievalFailureException;

  public void deleteAllEditableInJob(JobId checkedJobId);

  public void deleteAllForTestingOnly();

  public boolean existsDRsForMOBO(CustomerId customerId);

  /**
   * The result nests counts by product category first, then by status within each category.
   */
  public Map<ProductCategory, Map<DeliveryRequestStatus, Integer>> getDrCount();

  public boolean existsDRInJob(JobId targetJobId);

  public DrStatSummary getJobSummary(JobId jobid);

  public List<IDAndSortValue<DeliveryRequestId>> getDRIdsByJobId(JobId jobId, SortCriteria sortCriteria);

  public List<IDAndSortValue<DeliveryRequestId>> getDRIdsByJobIdByStatus(JobId jobId, DeliveryRequestStatus status, SortCriteria sortCriteria);

  /**
   * Unlike the overload above, this takes no sort criteria and returns a Set. No id can appear
   * twice, and the type promises no order.
   */
  public Set<DeliveryRequestId> getDRIdsByJobId(JobId jobId);

  public List<IDAndSortValue<DeliveryRequestId>> getDrIdsForPrint(JobId jobId, BulkOperationPrintOrder printOrder);

  public List<IDAndSortValue<DeliveryRequestId>> queryDeliveryRequest(JobId jobId, String query, SortCriteria sortcritera);

  public Set<DeliveryRequestId> queryByOrderId(JobId jobId, String orderId);

  public int bulkVoid(JobId jobId);

  public void voidDR(DeliveryRequestId deliveryRequestId);
}
