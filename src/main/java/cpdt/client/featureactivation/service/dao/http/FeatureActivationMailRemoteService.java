/*
 * JAX-RS client contract for feature activation lookups on the mail service. Both are GET requests
 * under /{workgroup}/featureactivation that send the customer number as the mailedByCust query
 * parameter.
 */
package cpdt.client.featureactivation.service.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{workgroup}/featureactivation")
public interface FeatureActivationMailRemoteService extends BaseMailRemoteService {

    /**
     * Base path with no option segment, used for the lookup by customer.
     */
    @GET
    @Produces("application/vnd.cpc.mail-v1+xml")
    List<String> getActivatedFeatures(@PathParam("workgroup") String workgroup, @QueryParam("mailedByCust") String customerNumber);

    /**
     * Adds an option path segment, and the caller shown passes bySysDate here.
     */
    @Path("/{option}")
    @GET
    @Produces("application/vnd.cpc.mail-v1+xml")
    List<String> getActivatedFeatures(@PathParam("workgroup") String workgroup, @PathParam("option") String option,
                                      @QueryParam("mailedByCust") String customerNumber);

}
