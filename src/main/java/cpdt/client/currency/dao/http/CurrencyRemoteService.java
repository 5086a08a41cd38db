package cpdt.client.currency.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.currency.Currencies;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * Web services for managing the currencies.
 */
@Path("/currency")
public interface CurrencyRemoteService extends BaseShipRemoteService {
    /**
     * Gets a list of all the Currencies from the server.
     * @return Full list of Currencies available.
     */
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    Currencies get();
}
