package cpdt.client.reconcheck.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.common.ReconCheckResult;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * Same path template as the ship service, but it asks for the mail media type. Both path values
 * are the customer and workgroup strings.
 */
public interface ReconCheckingMailRemoteService
	extends BaseMailRemoteService
{
	/**
	 * Return the reconciliation check (result).
	 *
	 * @param mailedByCust Customer ID String
	 * @param workgroup Workgroup ID String
	 * @return reconciliation check
	 */
	@GET
	@Produces(value = "application/vnd.cpc.mail-v1+xml")
	@Path("/{mailedByCust}/{workgroup}/reconCheck")
	ReconCheckResult getReconCheck(
			@PathParam(value = "mailedByCust") String mailedByCust,
			@PathParam(value = "workgroup") String workgroup );
}
