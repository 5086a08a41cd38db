/*
 * JAX-RS client contract that GETs the permission items for a customer from
 * /{mailedBy}/permissions, with the customer string filling the path segment.
 */
package cpdt.client.user.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.common.Item;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{mailedBy}/permissions")
public interface PermissionsRemoteService extends BaseDopRemoteService {
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	List<Item> getAll(@PathParam("mailedBy") String mailedBy);
}
