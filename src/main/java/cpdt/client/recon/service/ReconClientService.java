package cpdt.client.recon.service;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;
import cpdt.domain.recon.ReconciliationSetId;
import cpdt.domain.util.PollInfo;

import java.util.Collection;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Used to create induction sets to prepare for reconciliation; orchestrate
 * reconciliation processing; trigger artifact creation; obtain delivery
 * requests of various types from delivery response pollers (e.g., unreconciled,
 * unconfirmed, etc.).
 */
public interface ReconClientService {

	/**
	 * Create a reconciliation set.
	 * 
	 * @param msid
	 *            the CustomerId
	 */
	ReconciliationSetId createReconSet(CustomerId msid)
		throws DataIntegrityViolationException;

	/**
	 * Obtain the induction sets associated with the reconciliation set.
	 * 
	 * @param rsid
	 *            the ReconciliationSetId
	 * @return the induction sets
	 */
	Collection<InductionSetHeader> getInductionSetHeaders(ReconciliationSetId rsid)
			throws DataRetrievalFailureException;

	/**
	 * Write results of delivery request reconciliation to induction sets pointed
	 * to by the reconclication set. Typically called during the
	 * reconciliation process.
	 * 
	 * @param rsid
	 * @param indSetHeaders
	 * @return
	 * @throws DataIntegrityViolationException
	 */
	int executeReconciliation(ReconciliationSetId rsid,
			Collection<InductionSetHeader> indSetHeaders)
			throws DataIntegrityViolationException;

	/**
	 * Obtain those induction sets that have been transmitted (indicated by
	 * status) to Data Services. Typically called during the reconciliation
	 * process.
	 * 
	 * @param rsid
	 * @return collection of induction set headers
	 */
	Collection<InductionSetHeader> getTransmittedIndSetHeaders(
			ReconciliationSetId rsid) throws DataIntegrityViolationException;

	/**
	 * Delete the specified reconciliation set
	 * 
	 * @param rsid
	 */
	void deleteReconSet(ReconciliationSetId rsid)
		throws DataIntegrityViolationException;

	/**
	 * Get polling information for the specified reconciliation set
	 * 
	 * @param rsid
	 * @return
	 */
	PollInfo getPollInfo(ReconciliationSetId rsid);
	
	/**
	 * Looks up one induction set header by its PO number; the overload below takes
	 * the typed InductionSetId instead.
	 */
	InductionSetHeader getInductionSetHeader(String poNumber);
	
	/**
	 * Same lookup keyed by the typed InductionSetId, for callers that already hold one.
	 */
	InductionSetHeader getInductionSetHeader(InductionSetId csid);

	/**
	 * Returns the identifiers of the delivery requests grouped under the given induction set.
	 */
	Collection<DeliveryRequestId> getIndSetDRs(InductionSetId csid);
}
