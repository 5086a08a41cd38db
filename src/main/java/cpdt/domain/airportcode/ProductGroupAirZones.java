package cpdt.domain.airportcode;

import java.io.Serializable;

/**
 * A route (origin air zone to destination air zone) flown for a product group.
 */
public class ProductGroupAirZones implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productGroupCode;
    private String origAirZone;
    private String destAirZone;

    public String getProductGroupCode() {
        return productGroupCode;
    }

    public String getOrigAirZone() {
        return origAirZone;
    }

    public String getDestAirZone() {
        return destAirZone;
    }
}
