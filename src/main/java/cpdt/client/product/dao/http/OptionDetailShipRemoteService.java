package cpdt.client.product.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.product.OptionDetails;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * Remote option detail access for shipping.
 */
@Path("/option/{code}/details")
public interface OptionDetailShipRemoteService extends BaseShipRemoteService {

    /**
     * @return {@link cpdt.domain.product.OptionDetails}.
     */
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    OptionDetails get(@PathParam("code") String code);

}
