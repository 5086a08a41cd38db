/*
 * Declares remote delivery-request operations and extends EntityAccessor keyed by
 * DeliveryRequestId, so its get also serves that generic contract. Beyond single-record create,
 * update, delete and get, it covers normalization, pricing, moving a request between jobs, and
 * processing state. Bulk operations work either on an explicit id list or on a whole job.
 * bulkDelete, bulkVoid and bulkUnVoid return an int. Both searches return ids paired with sort
 * values, to be loaded later through get.
 */
package cpdt.client.dr.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.dr.pricing.PriceQuote;
import cpdt.domain.dr.util.SearchCriteria;
import cpdt.domain.util.IDAndSortValue;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public interface RemoteDeliveryRequestDao extends EntityAccessor<DeliveryRequestId, DeliveryRequest> {

  public Collection<DeliveryRequestId> getAllIds();

  /**
   * Overrides EntityAccessor's get and declares Spring's unchecked DataRetrievalFailureException
   * for a failed lookup.
   */
  @Override
  public DeliveryRequest get(DeliveryRequestId deliveryRequestId) throws DataRetrievalFailureException;

  public void delete(DeliveryRequestId deliveryRequestId);

  public void create(DeliveryRequest request) throws DataIntegrityViolationException;

  public void update(DeliveryRequest request) throws DataIntegrityViolationException;

  /**
   * Takes one id but returns a collection of ids, so the result may hold more than one.
   */
  public Collection<DeliveryRequestId> normalizeDr(DeliveryRequestId deliveryRequestId) throws DataRetrievalFailureException;

  public PriceQuote pricing(DeliveryRequest request) throws DataRetrievalFailureException;

  /**
   * Returns a list of quotes for one request, where pricing above returns a single PriceQuote.
   */
  public List<PriceQuote> priceShopping(DeliveryRequest request) throws DataRetrievalFailureException;

  public void moveToJob(DeliveryRequestId deliveryRequestId, JobId jobId);

  public void bulkCreate(List<DeliveryRequest> deliveryRequests);

  public int bulkDelete(List<DeliveryRequestId> deliveryRequestIds);

  public int bulkDelete(JobId jobId);

  public Set<DeliveryRequestId> bulkEdit(JobId jobId, DeliveryRequestBulkEditTemplate bulkEditTemplate);

  public int bulkVoid(List<DeliveryRequestId> deliveryRequestIds);

  public int bulkVoid(JobId jobId);

  public DeliveryRequestStatus getStatus(DeliveryRequestId deliveryRequestId);

  public void processDr(DeliveryRequestId deliveryRequestId);

  public void unProcessDr(DeliveryRequestId deliveryRequestId);

  public List<IDAndSortValue<DeliveryRequestId>> searchHistory(SearchCriteria searchCriteria, SortCriteria sortCriteria);

  public List<IDAndSortValue<DeliveryRequestId>> searchActive(SearchCriteria searchCriteria, SortCriteria sortCriteria);

  public int bulkUnVoid(List<DeliveryRequestId> deliveryRequestIds);
}
