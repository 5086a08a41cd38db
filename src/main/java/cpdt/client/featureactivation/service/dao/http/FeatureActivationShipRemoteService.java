/*
 * JAX-RS client contract for feature activation lookups on the ship service, mirroring the mail
 * contract but producing the ship media type.
 */
package cpdt.client.featureactivation.service.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{workgroup}/featureactivation")
public interface FeatureActivationShipRemoteService extends BaseShipRemoteService{

    /**
     * Plain path with no option, used when looking up by customer.
     */
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    List<String> getActivatedFeatures(@PathParam("workgroup") String workgroup,
                                      @QueryParam("mailedByCust") String customerNumber);

    /**
     * Adds an option segment after featureactivation, and the caller shown uses bySysDate.
     */
    @Path("/{option}")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    List<String> getActivatedFeatures(@PathParam("workgroup") String workgroup, @PathParam("option") String option,
                                      @QueryParam("mailedByCust") String customerNumber);
}
