/*
 * Resolves the destination airport code for a shipment from three in-memory lookup tables. The
 * tables are filled from AirportCodeDao when prefetch reports a successful login. getAirportCode
 * only reads these maps and never calls the DAO, so before the first login it always returns "".
 * It maps the product to a group code and each FSA to an air zone. It then checks that the group
 * allows the origin-to-destination zone pair. Every failed step yields an empty string, not null.
 */
package cpdt.client.airportcode.service.impl;

import cpdt.client.airportcode.dao.AirportCodeDao;
import cpdt.client.util.Prefetchable;
import cpdt.domain.airportcode.AirportCodeSource;
import cpdt.domain.airportcode.DOMGroupProduct;
import cpdt.domain.airportcode.FsaAirZoneAirport;
import cpdt.domain.airportcode.ProductGroupAirZones;
import cpdt.domain.common.ProductId;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AirportCodeServiceImpl implements AirportCodeSource, Prefetchable {

    private AirportCodeDao airportCodeDao;

    /**
     * FSA to its zone/airport record; with duplicate FSAs in the source list, the later entry
     * wins.
     */
    Map<String, FsaAirZoneAirport> airZonesHashMap = new HashMap<String, FsaAirZoneAirport>();
    /**
     * Key is "<groupCode>-<originZone>", value is the set of destination zones allowed for that
     * pair.
     */
    Map<String, Set<String>> productGroupAirZonesHashMap = new HashMap<String, Set<String>>();
    /**
     * Product code to group code, matched against productId.toString() at lookup time.
     */
    Map<String, String> DOMGroupProductHashMap = new HashMap<String, String>();

    /**
     * Returns the destination airport code, or "" when any lookup misses or any required value is
     * null or empty; productId must not be null because toString() is called on it.
     */
    public String getAirportCode(String originFsa, String destinationFsa, ProductId productId) {

        String originZone = "";
        String destZone = "";

        String groupCode = "";
        groupCode = DOMGroupProductHashMap.get(productId.toString());

        // An unknown origin or destination FSA ends the lookup early, before the group code is
        // checked.
        FsaAirZoneAirport origin = airZonesHashMap.get(originFsa);
        if (origin == null) {
            return "";
        }
        originZone = origin.getAirZone();
        FsaAirZoneAirport dest = airZonesHashMap.get(destinationFsa);
        if (dest == null) {
            return "";
        }
        destZone = dest.getAirZone();

        // A null or empty zone or group code counts the same as a missing mapping.
        if (groupCode == null || groupCode.isEmpty() || originZone == null || originZone.isEmpty() || destZone == null || destZone.isEmpty()) {
            return "";
        }

        // Example: group "G1" with origin zone "Z1" gives key "G1-Z1"; if that set holds the
        // destination's zone, the destination's airport code is returned.
        Set<String> destZones = productGroupAirZonesHashMap.get(groupCode + "-" + originZone);
        if (destZones == null || !destZones.contains(dest.getAirZone())) {
            return "";
        }

        return dest.getAirportCode();
    }

    /**
     * Only ON_SUCCESSFUL_LOGIN reloads the tables; any other event leaves the current contents in
     * place.
     */
    @Override
    public void prefetch(Prefetchable.FetchedOnEvent onEvent) {
        if (Prefetchable.FetchedOnEvent.ON_SUCCESSFUL_LOGIN == onEvent) {
            initialize();
        }
    }

    /**
     * Each map is cleared and then rebuilt from a fresh DAO call, so data from a previous login
     * does not survive; if a DAO call throws, the maps already rebuilt keep their new contents and
     * the rest stay as they were or empty.
     */
    private void initialize(){

        airZonesHashMap.clear();
        for (FsaAirZoneAirport o : airportCodeDao.getAllAirZones()) {
            airZonesHashMap.put(o.getFSA(), o);
        }

        productGroupAirZonesHashMap.clear();
        for (ProductGroupAirZones o : airportCodeDao.getAllProductGroupAirZones()) {
            // keyed by "<productGroupCode>-<originAirZone>", holding the reachable destination zones
            String key = o.getProductGroupCode() + "-" + o.getOrigAirZone();

            // Rows that share a group and origin zone are merged into one set; the HashSet drops
            // duplicate destination zones.
            Set<String> values = productGroupAirZonesHashMap.get(key);
            if (values == null) {
                values = new HashSet<String>();
                productGroupAirZonesHashMap.put(key, values);
            }

            values.add(o.getDestAirZone());
        }

        DOMGroupProductHashMap.clear();
        for (DOMGroupProduct o : airportCodeDao.getAllDOMGroupProduct()) {
            DOMGroupProductHashMap.put(o.getProductCde(), o.getChSsGroupCode());
        }
    }

    public void setAirportCodeDao(AirportCodeDao airportCodeDao) {
        this.airportCodeDao = airportCodeDao;
    }

}
