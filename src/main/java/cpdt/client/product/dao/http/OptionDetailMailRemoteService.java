package cpdt.client.product.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.product.OptionDetails;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * Option detail remote access
 */
@Path("/option/{code}/details")
public interface OptionDetailMailRemoteService extends BaseMailRemoteService {

    /**
     * @return {@link cpdt.domain.product.OptionDetails}.
     */
    @GET
    @Produces("application/vnd.cpc.mail-v1+xml")
    OptionDetails get(@PathParam("code") String code);

}
