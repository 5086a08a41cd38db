/*
 * Passes reconciliation checks through to the injected ReconCheckingDao and, separately, keeps the
 * time of the last check in memory.
 */
package cpdt.client.reconcheck.service.impl;

import cpdt.client.reconcheck.dao.ReconCheckingDao;
import cpdt.client.reconcheck.service.ReconCheckingService;
import cpdt.domain.common.ReconCheckResult;

import java.util.Calendar;

public class ReconCheckingServiceImpl
		implements ReconCheckingService
{
	private ReconCheckingDao reconCheckingDao;

	/**
	 * Starts null and changes only through setLastCheckDateTime; getReconCheck does not update it,
	 * so callers record the time themselves. The Calendar is kept by reference.
	 */
	private Calendar lastCheckDateTime;

	@Override
	public ReconCheckResult getReconCheck()
	{
		return reconCheckingDao.getReconCheck();
	}

	@Override
	public Calendar getLastCheckDateTime()
	{
		return lastCheckDateTime;
	}

	@Override
	public void setLastCheckDateTime(Calendar lastCheckDateTime)
	{
		this.lastCheckDateTime = lastCheckDateTime;
	}

	public void setReconCheckingDao(ReconCheckingDao reconCheckingDao)
	{
		this.reconCheckingDao = reconCheckingDao;
	}
}
