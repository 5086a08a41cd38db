/*
 * Builds one reconciliation check by asking both the ship and the mail remote services, using the
 * active customer and workgroup held in the inherited clientState. It then ORs their warning,
 * reminder and auto-billed flags. A failure from the ship call propagates to the caller. A failure
 * from the mail call is logged and replaced with a default-constructed result, so the ship answer
 * still comes through.
 */
package cpdt.client.reconcheck.dao.http;

import cpdt.client.reconcheck.dao.ReconCheckingDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.ReconCheckResult;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpReconCheckingDao
		extends HttpDao<Object>
		implements ReconCheckingDao
{
	private final Logger logger = LoggerFactory.getLogger(HttpReconCheckingDao.class);

	private ReconCheckingShipRemoteService reconCheckingShipRemoteService;
	private ReconCheckingMailRemoteService reconCheckingMailRemoteService;

	@Override
	public ReconCheckResult getReconCheck()
	{
		// Objects.toString with a null default passes null, not the string "null", when no
		// customer or workgroup is set.
		ReconCheckResult printedDRs = reconCheckingShipRemoteService.getReconCheck(
				Objects.toString(clientState.getActiveCustomer(), null),
				Objects.toString(clientState.getWorkgroup(), null));
		// Each flag is merged by OR: if ship reports only a warning and mail only a reminder, the
		// merged result has both warning and reminder set.
		ReconCheckResult rmLabels;
		try {
			rmLabels = reconCheckingMailRemoteService.getReconCheck(
					Objects.toString(clientState.getActiveCustomer(), null),
					Objects.toString(clientState.getWorkgroup(), null));
		}
		catch (Exception e) {
			logger.warn("Cannot getReconCheck on registered mail.", e);
			// The fallback keeps the merge below from dereferencing null after a mail failure.
			rmLabels = new ReconCheckResult();
		}

		// Merge/reduce both results
		return new ReconCheckResult(
				printedDRs.isWarning() || rmLabels.isWarning(),
				printedDRs.isReminder() || rmLabels.isReminder(),
				printedDRs.isAutoBilled() || rmLabels.isAutoBilled());
	}

	public void setReconCheckingShipRemoteService(ReconCheckingShipRemoteService reconCheckingShipRemoteService)
	{
		this.reconCheckingShipRemoteService = reconCheckingShipRemoteService;
	}

	public void setReconCheckingMailRemoteService(ReconCheckingMailRemoteService reconCheckingMailRemoteService)
	{
		this.reconCheckingMailRemoteService = reconCheckingMailRemoteService;
	}
}
