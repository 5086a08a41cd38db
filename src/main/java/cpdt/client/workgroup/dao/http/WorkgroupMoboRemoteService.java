/*
 * Declares a JAX-RS client that GETs the mobo customer summaries of one workgroup, in the vendor
 * XML media type.
 */
package cpdt.client.workgroup.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.common.Item;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/workgroup/{workgroup}/mobos")
public interface WorkgroupMoboRemoteService extends BaseDopRemoteService {

    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    List<Item> get(@PathParam("workgroup") String wgId);

}
