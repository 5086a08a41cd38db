/*
 * Thin service layer for reconciliation sets: each method forwards its arguments unchanged to the
 * injected ReconClientDao and returns its result. The only extra logic is in deleteReconSet, which
 * drops null IDs. The DAO must be set through setReconClientDao before any call, since every
 * method dereferences it. The declared Spring exceptions are unchecked, so they document what the
 * DAO may throw rather than forcing callers to catch them.
 */
package cpdt.client.recon.service.impl;

import cpdt.client.recon.dao.http.ReconClientDao;
import cpdt.client.recon.service.ReconClientService;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;
import cpdt.domain.recon.ReconciliationSetId;
import cpdt.domain.util.PollInfo;

import java.util.Collection;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class ReconClientServiceImpl implements ReconClientService {

	/**
	 * Protected, so subclasses see the same DAO; it stays null until the setter runs.
	 */
	protected ReconClientDao reconClientDao;

	@Override
	public ReconciliationSetId createReconSet(CustomerId moboId)
			throws DataIntegrityViolationException {

		return reconClientDao.createReconSet(moboId);

	}

	@Override
	public Collection<InductionSetHeader> getInductionSetHeaders(
			ReconciliationSetId recSetId) throws DataRetrievalFailureException {
		return reconClientDao.getInductionSetHeaders(recSetId);
	}

	@Override
	public int executeReconciliation(ReconciliationSetId recSetId,
			Collection<InductionSetHeader> inductionSetHeaders)
			throws DataIntegrityViolationException,
			DataRetrievalFailureException {
		return reconClientDao.executeReconciliation(recSetId,
				inductionSetHeaders);
	}

	@Override
	public Collection<InductionSetHeader> getTransmittedIndSetHeaders(
			ReconciliationSetId recSetId)
			throws DataIntegrityViolationException {
		return reconClientDao.getTransmittedIndSetHeaders(recSetId);
	}

	@Override
	public void deleteReconSet(ReconciliationSetId recSetId)
			throws DataIntegrityViolationException {
		// A null ID returns without touching the DAO, so deleting a set that was never created
		// does nothing.
		if (recSetId == null)
			return;
		reconClientDao.deleteReconSet(recSetId);
	}

	@Override
	public PollInfo getPollInfo(ReconciliationSetId recSetId) {
		return reconClientDao.getPollInfo(recSetId);

	}

	/**
	 * Looks a header up by the poNumber string; the overload below takes an InductionSetId
	 * instead, and each goes straight to the matching DAO overload.
	 */
	@Override
	public InductionSetHeader getInductionSetHeader(String poNumber) {

		return reconClientDao.getInductionSetHeader(poNumber);
	}

	@Override
	public InductionSetHeader getInductionSetHeader(InductionSetId indSetId) {

		return reconClientDao.getInductionSetHeader(indSetId);
	}

	@Override
	public Collection<DeliveryRequestId> getIndSetDRs(InductionSetId indSetId)
			throws DataIntegrityViolationException {
		return reconClientDao.getIndSetDRs(indSetId);

	}

	public void setReconClientDao(ReconClientDao reconClientDao) {
		this.reconClientDao = reconClientDao;
	}

}
