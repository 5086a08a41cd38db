/*
 * JAX-RS client contract for the mail service's /postalcodeinfo resource, where a GET returns the
 * location list that HttpPostalCodeLocationDao caches under MAIL.
 */
package cpdt.client.fsa.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.common.PostalCodeLocation;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/postalcodeinfo")
public interface PostalCodeMailRemoteService extends BaseMailRemoteService {

    @GET
    @Produces("application/vnd.cpc.mail-v1+xml")
    List<PostalCodeLocation> getLocations();

}
