/*
 * Contract for bulk reads of airport-code reference data: air zones per FSA, product-group zone
 * pairs, and product-to-group mappings.
 */
package cpdt.client.airportcode.dao;

import cpdt.domain.airportcode.DOMGroupProduct;
import cpdt.domain.airportcode.FsaAirZoneAirport;
import cpdt.domain.airportcode.ProductGroupAirZones;

import java.util.List;

public interface AirportCodeDao {
    List<FsaAirZoneAirport> getAllAirZones();

    List<ProductGroupAirZones> getAllProductGroupAirZones();

    List<DOMGroupProduct> getAllDOMGroupProduct();
}
