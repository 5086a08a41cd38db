package cpdt.client.product.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * Remote access to the delivered tonight product availability.
 */
@Path("/productavailability/deliveredtonight")
public interface ProductDeliverTonightRemoteService extends BaseShipRemoteService {

    /**
     * @param origin
     *            The ship from postal code.
     * @param destination
     *            The ship to postal code.
     * @param customerId
     *            The customer ID.
     * @param contractId
     *            The contract ID.
     * @return True if able to ship, false otherwise.
     */
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    Boolean isDeliveredTonightAvailable(@QueryParam("origin") String origin,
            @QueryParam("destination") String destination, @QueryParam("customerId") String customerId,
            @QueryParam("contractId") String contractId);

}
