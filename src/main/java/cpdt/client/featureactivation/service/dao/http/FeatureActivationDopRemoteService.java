/*
 * JAX-RS client contract for the DOP feature activation lookup, in which the workgroup, option and
 * client registration id fill the path template.
 */
package cpdt.client.featureactivation.service.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{workgroup}/featureactivation")
public interface FeatureActivationDopRemoteService extends BaseDopRemoteService{


	  /**
	   * Resolves under the interface path to
	   * /{workgroup}/featureactivation/{option}/{clientregid}, and HttpFeatureActivationDao passes
	   * byClientRegId as the option.
	   */
	  @Path("/{option}/{clientregid}")
	  @GET
	  @Produces("application/vnd.cpc.dop-v1+xml")
	  List<String> getActivatedFeatures(@PathParam("workgroup") String workgroup,
				                        @PathParam("option") String option,
				                        @PathParam("clientregid") String clientRegId);

}
