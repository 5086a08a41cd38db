package cpdt.domain.airportcode;

import cpdt.domain.common.ProductId;

public interface AirportCodeSource {

    /**
     * Airport code of the destination FSA when the product flies between the two FSAs' air zones,
     * else "".
     */
    String getAirportCode(String originFsa, String destinationFsa, ProductId productId);
}
