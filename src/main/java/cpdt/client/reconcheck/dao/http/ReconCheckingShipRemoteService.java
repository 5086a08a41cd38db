package cpdt.client.reconcheck.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.common.ReconCheckResult;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * Counterpart of the mail service at the same relative path, told apart by the ship media type and
 * the base service it extends.
 */
public interface ReconCheckingShipRemoteService
	extends BaseShipRemoteService
{
	/**
	 * Return the reconciliation check (result).
	 *
	 * @param mailedByCust Customer ID String
	 * @param workgroup Workgroup ID String
	 * @return reconciliation check
	 */
	@GET
	@Produces(value = "application/vnd.cpc.ship-v1+xml")
	@Path("/{mailedByCust}/{workgroup}/reconCheck")
	ReconCheckResult getReconCheck(
			@PathParam(value = "mailedByCust") String mailedByCust,
			@PathParam(value = "workgroup") String workgroup );
}
