package cpdt.client.reconcheck.service;

import cpdt.domain.common.ReconCheckResult;

import java.util.Calendar;

/**
 * Defines business operations related to reconciliation checking.
 *
 */
public interface ReconCheckingService
{
	/**
	 * Return the reconciliation check (result).
	 *
	 * @return reconciliation check
	 */
	ReconCheckResult getReconCheck();

	/**
	 * Last check time, kept apart from getReconCheck, which does not record it.
	 */
	Calendar getLastCheckDateTime();
	void setLastCheckDateTime(Calendar lastCheckDateTime);
}
