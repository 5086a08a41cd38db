/*
 * Declares the JAX-RS REST client for contract descriptions, scoped under a customer and workgroup
 * path. getAll reads every description as vendor XML, and update PUTs one description to its
 * contract's sub-path. Both pass the extra mailedByCust value as a query parameter, not as part of
 * the path.
 */
package cpdt.client.contract.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.common.ContractDescription;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{customer}/{workgroup}/contractdesc")
public interface ContractDescriptionRemoteService extends BaseDopRemoteService{

	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	List<ContractDescription> getAll(@PathParam("customer")	String customerIdAsString, @PathParam("workgroup") String workgroupIdAsString, @QueryParam("mailedByCust") String mailedByCust);
	
	@PUT
	@Path("/{contractId}")
	@Consumes("application/vnd.cpc.dop-v1+xml")
	@Produces("application/vnd.cpc.dop-v1+xml")
	void update(@PathParam("customer") String customerIdAsString, @PathParam("workgroup") String workgroupIdAsString, @PathParam("contractId") String contractIdAsString, @QueryParam("mailedByCust") String mailedByCust, ContractDescription contractDescription);
	
}
