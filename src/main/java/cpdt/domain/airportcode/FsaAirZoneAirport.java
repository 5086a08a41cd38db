package cpdt.domain.airportcode;

import java.io.Serializable;

/**
 * The air zone and airport serving a forward sortation area (FSA).
 */
public class FsaAirZoneAirport implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fsa;
    private String airZone;
    private String airportCode;

    public String getFSA() {
        return fsa;
    }

    public String getAirZone() {
        return airZone;
    }

    public String getAirportCode() {
        return airportCode;
    }
}
