/*
 * JAX-RS client interface that POSTs a ClientRegistration to /clientregistration and reads one
 * back, both as the dop XML media type. The acknowledge query parameter is how a caller marks a
 * second, acknowledging call.
 */
package cpdt.client.registration.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.common.ClientRegistration;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/clientregistration")
public interface ClientRegistrationRemoteService
		extends BaseDopRemoteService
{
	@POST
	@Consumes({ "application/vnd.cpc.dop-v1+xml" })
	@Produces({ "application/vnd.cpc.dop-v1+xml" })
	public ClientRegistration create(@QueryParam("acknowledge") String ack, ClientRegistration clientRegistration);
}
