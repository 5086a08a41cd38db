/*
 * Defines the JAX-RS client contract for distribution preview induction set headers in the ship v1
 * XML media type: post a header to create a set, then read it back by id.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

public interface PreviewInductionShipRemoteService extends BaseShipRemoteService {

	/**
	 * The InductionSetHeader parameter has no annotation, so it is sent as the request body, and
	 * the new set's id comes back.
	 */
	@Path("/{customer}/{workgroup}/{catgroup}/distpreviewheader")
	@POST
	@Produces("application/vnd.cpc.ship-v1+xml")
	@Consumes("application/vnd.cpc.ship-v1+xml")
	public InductionSetId createDistPreviewInductionSetHeader(@PathParam("customer") String customer, 
				@PathParam("workgroup") String workgroup, @PathParam("catgroup") String categoryGroup, InductionSetHeader inductionSetHeaderDTO);
	
	/**
	 * Unlike the create call, this path has no category group segment; it uses customer, workgroup
	 * and induction set id.
	 */
	@Path("/{customer}/{workgroup}/distpreviewheader/{indsetid}")
	@GET
	@Produces("application/vnd.cpc.ship-v1+xml")	
	public InductionSetHeader getInductionSetHeader(@PathParam("customer") String customer, 
				@PathParam("workgroup") String workgroup, @PathParam("indsetid") String indSetId);

}
