package cpdt.client.product.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * Remote access to the delivered tonight product availability by mail.
 */
public interface ProductMailDeliverTonightRemoteService extends BaseMailRemoteService {

    /**
     * @param origin
     *            The ship from postal code.
     * @param destination
     *            The ship to postal code.
     * @param customerId
     *            The customer ID.
     * @param contractId
     *            The contract ID.
     * @return The availability response.
     */
    @Path("/productavailability/deliveredtonight")
    @GET
    @Produces("application/vnd.cpc.mail-v1+xml")
    String isDeliveredTonightAvailable(@QueryParam("origin") String origin,
            @QueryParam("destination") String destination, @QueryParam("customerId") String customerId,
            @QueryParam("contractId") String contractId);

}
