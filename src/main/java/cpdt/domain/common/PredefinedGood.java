/*
 * Serializable predefined good: an id with a country code and a region code, each readable and
 * settable without checks, so any field may be null.
 */
package cpdt.domain.common;

import java.io.Serializable;

public class PredefinedGood implements Serializable {
    private static final long serialVersionUID = 1L;

    private PredefinedGoodId id;
    private CountryCode countryCode;
    private RegionCode regionCode;

    public PredefinedGoodId getId() {
        return id;
    }

    public void setId(PredefinedGoodId id) {
        this.id = id;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
    }

    public RegionCode getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(RegionCode regionCode) {
        this.regionCode = regionCode;
    }
}
