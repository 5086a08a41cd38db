/*
 * Defines a JAX-RS contract matching the mail quote contract, but using the ship v1 XML media type
 * for its single create POST.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.recon.InductionSetId;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * This is the same template as the mail contract, including its mailingquoteinductionset segment;
 * suppressPartner becomes true or false in the path, and reportHeader is the body.
 */
@Path("/{customer}/{workgroup}/{regid}/dr/{drid}/mailingquoteinductionset/{suppressPartner}")
public interface QuoteInductionSetShipRemoteService extends BaseShipRemoteService {
	@POST
	@Produces("application/vnd.cpc.ship-v1+xml")
	@Consumes("application/vnd.cpc.ship-v1+xml")
	public InductionSetId createMailingInductionSet ( @PathParam("customer") String customer, 
			@PathParam("workgroup") String workgroup, @PathParam("regid") String registrationId, 
			@PathParam("drid") String deliveryRequestId, @PathParam("suppressPartner") boolean suppressPartner, String reportHeader);
}
