/*
 * JAX-RS client contract for a GET on /connect that returns the raw response body as a string.
 */
package cpdt.client.user.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/connect")
public interface AppConnectRemoteService extends BaseDopRemoteService {
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	String getConnect();
}
