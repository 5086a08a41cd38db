/*
 * Declares the JAX-RS REST client for cost centres, scoped under a customer and workgroup path.
 * Unlike a per-id URL, create and delete name the cost centre in the costcentreid query parameter.
 * getAll returns generic Item objects, not ids.
 */
package cpdt.client.costcentre.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.common.Item;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{customer}/{workgroup}/costcentre")
public interface CostCentreRemoteService extends BaseDopRemoteService{
	
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	List<Item> getAll(@PathParam("customer") String customerIdAsString, @PathParam("workgroup") String workgroupIdAsString);

	/**
	 * POST with no request body; the query parameter carries the only data.
	 */
	@POST
	@Consumes("application/vnd.cpc.dop-v1+xml")
	@Produces("application/vnd.cpc.dop-v1+xml")
	void create(@PathParam("customer") String customerIdAsString, @PathParam("workgroup") String workgroupIdAsString, @QueryParam("costcentreid") String costCentreId);

	@DELETE
	@Produces("application/vnd.cpc.dop-v1+xml")
	void delete(@PathParam("customer") String customerIdAsString, @PathParam("workgroup") String workgroupIdAsString, @QueryParam("costcentreid") String costCentreId);
	
}
