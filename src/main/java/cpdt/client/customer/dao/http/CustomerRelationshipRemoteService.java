/*
 * Declares the HTTP call that fetches the relationship between a mailed-by customer and one
 * customer in a workgroup. HttpCustomerDao builds its relationship cache key in this same segment
 * order.
 */
package cpdt.client.customer.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.customer.CustomerMOBORelationship;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{mailedBy}/{workgroup}/{customer}/relationship")
public interface CustomerRelationshipRemoteService extends BaseDopRemoteService {

	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	CustomerMOBORelationship get(@PathParam("mailedBy") String mailedBy,
		@PathParam("workgroup") String workgroup, @PathParam("customer") String customer);

}
