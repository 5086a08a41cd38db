/*
 * Defines a JAX-RS client contract with one POST that creates a quote induction set for a delivery
 * request in the mail v1 XML media type.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.recon.InductionSetId;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * The whole template sits on the interface, so the method posts directly to it; suppressPartner
 * fills its segment as true or false, and reportHeader is the body.
 */
@Path("/{customer}/{workgroup}/{regid}/dr/{drid}/mailingquoteinductionset/{suppressPartner}")
public interface QuoteInductionSetMailRemoteService extends BaseMailRemoteService {
	@POST
	@Produces("application/vnd.cpc.mail-v1+xml")
	@Consumes("application/vnd.cpc.mail-v1+xml")
	public InductionSetId createMailingInductionSet ( @PathParam("customer") String customer, 
			@PathParam("workgroup") String workgroup, @PathParam("regid") String registrationId, 
			@PathParam("drid") String deliveryRequestId, @PathParam("suppressPartner") boolean suppressPartner, String reportHeader);
}
