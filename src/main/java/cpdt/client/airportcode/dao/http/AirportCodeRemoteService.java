/*
 * JAX-RS client interface that fetches the three airport-code reference lists by HTTP GET. Each
 * method maps to its own path under the base that BaseShipRemoteService supplies. Each one
 * declares the same vendor XML media type. The response body is bound to a list of domain objects.
 */
package cpdt.client.airportcode.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.airportcode.DOMGroupProduct;
import cpdt.domain.airportcode.FsaAirZoneAirport;
import cpdt.domain.airportcode.ProductGroupAirZones;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

public interface AirportCodeRemoteService extends BaseShipRemoteService {

    /**
     * Takes no parameters, so every call returns the full list rather than a filtered subset.
     */
    @Path("/airportcodes-allAirZones")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    List<FsaAirZoneAirport> getAllAirZones();

    @Path("/airportcodes-allProductGroupAirZones")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    List<ProductGroupAirZones> getAllProductGroupAirZones();

    @Path("/airportcodes-allDOMGroupProduct")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    List<DOMGroupProduct> getAllDOMGroupProduct();
}
