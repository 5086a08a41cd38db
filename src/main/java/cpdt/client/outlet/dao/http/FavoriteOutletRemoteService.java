/*
 * JAX-RS client contract for a customer's favourite outlet list within a workgroup. It reads,
 * changes and deletes that list as lists of OutletId, sent and received in a versioned XML media
 * type. HttpFavoriteOutletDao is the caller shown here, and it routes every change through the
 * single update operation.
 */
package cpdt.client.outlet.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.common.OutletId;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{mailedBy}/{workgroup}/outlet")
public interface FavoriteOutletRemoteService extends BaseDopRemoteService {

	/**
	 * Returns the stored favourite outlet ids for the given caller header and workgroup path
	 * segment.
	 */
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	public List<OutletId> get(@HeaderParam("mailedBy") String mailedBy, @PathParam("workgroup") String workgroup);
	
	/**
	 * One PUT covers three kinds of change, chosen by the action query value.
	 * HttpFavoriteOutletDao sends "set", "add" or "remove", with the outlet ids in the request
	 * body.
	 */
	@PUT
	@Consumes("application/vnd.cpc.dop-v1+xml")
	@Produces("application/vnd.cpc.dop-v1+xml")
	public void update(@HeaderParam("mailedBy") String mailedBy, @PathParam("workgroup") String workgroup, @QueryParam("action") String action, List<OutletId> outletIdList);
	
	/**
	 * Deletes the favourite list for the caller and workgroup as a whole, with no body.
	 */
	@DELETE
	@Produces("application/vnd.cpc.dop-v1+xml")
	public void delete(@HeaderParam("mailedBy") String mailedBy, @PathParam("workgroup") String workgroup);
}
