/*
 * Defines the client-side contract for reconciliation sets: create, load, filter, reconcile, poll,
 * inspect and delete them, with each operation keyed by typed domain ids.
 */
package cpdt.client.recon.dao.http;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.ProductId;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;
import cpdt.domain.recon.ReconciliationSetId;
import cpdt.domain.util.PollInfo;

import java.util.Collection;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * The declared Spring exceptions are unchecked, so these throws clauses document failures without
 * forcing callers to catch them.
 */
public interface ReconClientDao {
	/**
	 * Returns the ReconciliationSetId that the load, filter, reconcile, poll and delete methods
	 * take.
	 */
	public ReconciliationSetId createReconSet(CustomerId moboId) throws DataIntegrityViolationException;
	public Collection<InductionSetHeader> getInductionSetHeaders(ReconciliationSetId recSetId) throws DataRetrievalFailureException;
	public int executeReconciliation(ReconciliationSetId recSetId, Collection<InductionSetHeader> inductionSetHeaders) throws DataIntegrityViolationException, DataRetrievalFailureException;
	public Collection<InductionSetHeader> getTransmittedIndSetHeaders(ReconciliationSetId recSetId) throws DataIntegrityViolationException;
	public void deleteReconSet(ReconciliationSetId recSetId) throws DataIntegrityViolationException;
	public PollInfo getPollInfo(ReconciliationSetId recSetId);
	/**
	 * The two getInductionSetHeader overloads differ only in parameter type, so a bare null
	 * argument is ambiguous and will not compile without a cast.
	 */
	public InductionSetHeader getInductionSetHeader( String poNumber );
	public InductionSetHeader getInductionSetHeader( InductionSetId indSetId );
	public Collection<DeliveryRequestId> getIndSetDRs(InductionSetId indSetId) throws DataIntegrityViolationException;
	/**
	 * The three load methods fill a set from jobs, from customers, or from one delivery request
	 * plus a collection of them.
	 */
	public void loadReconSetByJobId(ReconciliationSetId recSetId, Collection<JobId> jobIds);
	public void loadReconSetByCustomerId(ReconciliationSetId recSetId, Collection<CustomerId> customerIds);
	public void loadReconSetByDrId(ReconciliationSetId recSetId, DeliveryRequestId drId, Collection<DeliveryRequestId> drIds);
	
	public DeliveryRequestId findDeliveryRequest(ReconciliationSetId recSetId, String drRefId);
	/**
	 * The remove filter drops items by string id, while the include-only filter keeps only the
	 * given products.
	 */
	public void filterReconSetRemove(ReconciliationSetId recSetId, Collection<String> itemIds);
	public void filterReconSetIncludeOnly(ReconciliationSetId recSetId, Collection<ProductId> productIds);
}
