package cpdt.client.reconcheck.dao;

import cpdt.domain.common.ReconCheckResult;

/**
 * Provides access to check what needs reconciled.
 */
public interface ReconCheckingDao {

	/**
	 * Return the reconciliation check (result).
	 *
	 * @return reconciliation check
	 */
	ReconCheckResult getReconCheck();

}
