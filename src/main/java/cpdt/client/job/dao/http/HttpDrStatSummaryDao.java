/*
 * Reads job delivery-request statistics from the server as a DrStatSummary. Like the other DAOs,
 * it routes to the ship service for the two shipping category groups and to the mail service
 * otherwise, sending the customer, workgroup, category group and job id as strings. Both read
 * methods mark the returned summary as counts-complete before handing it back. The operating mode
 * service is kept in a static field so that the static getJobSummaryBypass can read it; therefore
 * an instance must be constructed before that method is called.
 */
package cpdt.client.job.dao.http;

import cpdt.client.job.dao.RemoteDrStatSummaryDao;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.server.interaction.BypassServer;
import cpdt.client.state.ClientState;
import cpdt.domain.common.JobId;
import cpdt.domain.job.DrStatSummary;
import cpdt.domain.shipping.ShippingConst;

import java.util.Objects;

public class HttpDrStatSummaryDao implements RemoteDrStatSummaryDao {

	private final ClientState clientState;
	/**
	 * Static and overwritten by each constructor call, so the most recently constructed instance
	 * decides what getJobSummaryBypass sees.
	 */
	private static OperatingModeService operatingModeService;

	private JobSummaryShipRemoteService jobSummaryShipRemoteService;
	private JobSummaryMailRemoteService jobSummaryMailRemoteService;

	public HttpDrStatSummaryDao(ClientState clientState, OperatingModeService operatingModeService) {
		this.clientState = clientState;
		HttpDrStatSummaryDao.operatingModeService = operatingModeService;
	}

	@Override
	public DrStatSummary getActiveJobSummary(JobId jobId) {
		DrStatSummary result;

		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			result = jobSummaryShipRemoteService
					.getActiveJobSummary(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(clientState.getCategoryGroupCode(), null),
							Objects.toString(jobId, null));
		} else {
			result = jobSummaryMailRemoteService
					.getActiveJobSummary(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(clientState.getCategoryGroupCode(), null),
							Objects.toString(jobId, null));
		}
		// Marks the counts as complete on the object the remote call returned, so the remote reply
		// must not be null or this line throws.
		result.setCountsComplete(true);
		return result;
	}

	@Override
	@BypassServer(evalRequireServerClass = HttpDrStatSummaryDao.class)
	public DrStatSummary getJobSummary(JobId jobId, boolean forceServerCall) {
		DrStatSummary result;

		// The forceServerCall argument is not read in this body; it matters only to
		// getJobSummaryBypass.
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			result = jobSummaryShipRemoteService
					.getJobSummary(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(clientState.getCategoryGroupCode(), null),
							Objects.toString(jobId, null));
		} else {
			result = jobSummaryMailRemoteService
					.getJobSummary(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(clientState.getCategoryGroupCode(), null),
							Objects.toString(jobId, null));
		}
		result.setCountsComplete(true);
		return result;
	}

	public static boolean getJobSummaryBypass(JobId jobId, boolean forceServerCall) {
		// Returns false only when the caller forces a server call and the client is online; for
		// example, forceServerCall true while offline still gives true.
		return !forceServerCall || !operatingModeService.isOnline();
	}

	public void setJobSummaryShipRemoteService(JobSummaryShipRemoteService jobSummaryShipRemoteService) {
		this.jobSummaryShipRemoteService = jobSummaryShipRemoteService;
	}

	public void setJobSummaryMailRemoteService(JobSummaryMailRemoteService jobSummaryMailRemoteService) {
		this.jobSummaryMailRemoteService = jobSummaryMailRemoteService;
	}
}
