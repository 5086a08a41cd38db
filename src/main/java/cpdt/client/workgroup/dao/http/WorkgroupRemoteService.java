/*
 * Declares a JAX-RS client for workgroups under a customer path segment. It can list workgroups by
 * customer number, fetch one workgroup, create one with an optional site id query parameter, and
 * delete one. All calls use the vendor XML media type.
 */
package cpdt.client.workgroup.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.common.Workgroup;
import cpdt.domain.preference.PreferenceSet;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{customer}/workgroup")
public interface WorkgroupRemoteService extends BaseDopRemoteService {

    @Path("customerNumber/{customerNumber}")
    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    List<Workgroup> getAllWorkgroups(@PathParam("customer") String customer,
                                     @PathParam("customerNumber") String customerNumber);

    /**
     * With or without a leading slash, the path is resolved below the class-level
     * /{customer}/workgroup path.
     */
    @Path("/{workgroup}")
    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    Workgroup getWorkgroup(@PathParam("customer") String customerNumber, @PathParam("workgroup") String workgroupId);

    @Path("{workgroup}")
    @POST
    @Consumes("application/vnd.cpc.dop-v1+xml")
    @Produces("application/vnd.cpc.dop-v1+xml")
    void create(@PathParam("customer") String customerNumber, @PathParam("workgroup") String workgroupId,
                @HeaderParam("mailedByCust") String mailedByCust, @QueryParam("vcdsiteid") String vcdSiteId, Workgroup workgroup);

    /**
     * The delete response body is read as a PreferenceSet.
     */
    @Path("{workgroup}")
    @DELETE
    @Produces("application/vnd.cpc.dop-v1+xml")
    PreferenceSet delete(@PathParam("customer") String customerNumber, @PathParam("workgroup") String workgroupId);

}
