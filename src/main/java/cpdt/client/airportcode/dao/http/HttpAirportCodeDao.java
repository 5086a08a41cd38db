/*
 * Implements AirportCodeDao by passing each call straight to an injected AirportCodeRemoteService.
 * The lists come back as received, with no caching, conversion or error handling. Any exception
 * the remote client throws reaches the caller unchanged.
 */
package cpdt.client.airportcode.dao.http;

import cpdt.client.airportcode.dao.AirportCodeDao;
import cpdt.domain.airportcode.DOMGroupProduct;
import cpdt.domain.airportcode.FsaAirZoneAirport;
import cpdt.domain.airportcode.ProductGroupAirZones;

import java.util.List;

public class HttpAirportCodeDao implements AirportCodeDao {

    /**
     * Set only through the setter; until then every getter throws NullPointerException.
     */
    private AirportCodeRemoteService airportCodeRemoteService;

    @Override
    public List<FsaAirZoneAirport> getAllAirZones() {
        return airportCodeRemoteService.getAllAirZones();
    }

    @Override
    public List<ProductGroupAirZones> getAllProductGroupAirZones() {
        return airportCodeRemoteService.getAllProductGroupAirZones();
    }

    @Override
    public List<DOMGroupProduct> getAllDOMGroupProduct() {
        return airportCodeRemoteService.getAllDOMGroupProduct();
    }

    /**
     * Must be called before any of the getters, usually by the container that wires this bean.
     */
    public void setAirportCodeRemoteService(AirportCodeRemoteService airportCodeRemoteService) {
        this.airportCodeRemoteService = airportCodeRemoteService;
    }
}
