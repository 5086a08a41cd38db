/*
 * Declares a JAX-RS client that POSTs mobo contract relationships to one workgroup's relationships
 * resource.
 */
package cpdt.client.workgroup.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.customer.MoboContractRelationship;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/workgroup/{workgroup}/relationships")
public interface WorkgroupRelationshipRemoteService extends BaseDopRemoteService {

    /**
     * The unannotated list is sent as the XML request body. mailedByCust travels as an HTTP
     * header, not as part of the path.
     */
    @POST
    @Produces("application/vnd.cpc.dop-v1+xml")
    @Consumes("application/vnd.cpc.dop-v1+xml")
    void createRelationship(@PathParam("workgroup") String wgId, @HeaderParam("mailedByCust") String mailedByCust,
                            List<MoboContractRelationship> relationships);

}
