/*
 * Defines the JAX-RS client contract for mailing preview induction sets: create one from a
 * delivery request, read its header, and delete it. The POST and GET calls declare the mail v1 XML
 * media type.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

public interface PreviewInductionMailRemoteService extends BaseMailRemoteService {
	
	/**
	 * The unannotated reportHeaderReference is the request body, while the customer, workgroup,
	 * registration and delivery request ids fill the path template.
	 */
	@Path("/{customer}/{workgroup}/{regid}/dr/{drid}/mailingpreviewinductionset")
	@POST
	@Produces("application/vnd.cpc.mail-v1+xml")	
	@Consumes("application/vnd.cpc.mail-v1+xml")
	public InductionSetId createMailingInductionSet(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, 
			@PathParam("regid") String registrationId, @PathParam("drid") String drId, String reportHeaderReference);
	
	/**
	 * Unlike the other two calls, this path has no customer or registration segment, only the
	 * workgroup and induction set id.
	 */
	@Path("/{workgroup}/inductionset/{indsetid}/mailingpreviewheader")
	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")	
	public InductionSetHeader getInductionSetHeader(@PathParam("workgroup") String workgroup, @PathParam("indsetid") String indSetId);

	@Path("/{customer}/{workgroup}/{regid}/mailingpreviewinductionset/{indsetid}")
	@DELETE
	public void deletePreviewInductionSet(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, 
			@PathParam("regid") String registrationId, @PathParam("indsetid") String indSetId);
}
