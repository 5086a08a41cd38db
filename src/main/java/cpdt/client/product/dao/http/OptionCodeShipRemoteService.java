package cpdt.client.product.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * Remote option code access for shipping.
 */
@Path("/optioncode/{category}")
public interface OptionCodeShipRemoteService extends BaseShipRemoteService {

    /**
     * @return The option codes.
     */
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    String getAll(@PathParam("category") String category, @QueryParam("mailedByCust") String mailedByCust);

    /**
     * @param contract
     *            The contract ID.
     * @return The option codes.
     */
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    String getByContract(@PathParam("category") String category, @QueryParam("contract") String contract,
        @QueryParam("mailedByCust") String mailedByCust);

    /**
     * @param country
     *            The country code.
     * @return The option codes.
     */
    @Path("/{country}")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    String getByCountry(@PathParam("category") String category, @PathParam("country") String country,
        @QueryParam("mailedByCust") String mailedByCust);

    /**
     * @param country
     *            The country code.
     * @param contract
     *            The contract id.
     * @return The option codes.
     */
    @Path("/{country}/{contract}")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    String getByCountryContract(@PathParam("category") String category, @PathParam("country") String country,
        @PathParam("contract") String contract, @QueryParam("mailedByCust") String mailedByCust);

}
