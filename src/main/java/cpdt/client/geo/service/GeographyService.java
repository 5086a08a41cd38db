/*
 * Defines the client's geography lookups: country lists, a country's description by code, the
 * regions of a country, and a region's description within a country.
 */
package cpdt.client.geo.service;

import cpdt.domain.common.CountryCode;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.RegionCode;
import cpdt.domain.geography.Country;
import cpdt.domain.geography.Region;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface GeographyService {

    public Collection<Country> getCountries();

    public Collection<Country> getCountries(ItemType itemType);

    public String getCountry(CountryCode countryCode);

    /**
     * Implementations must return an empty collection rather than null when a country has no
     * regions.
     */
    @NotNull
    public Collection<Region> getRegions(CountryCode countryCode);

    public String getRegionDescription(CountryCode countryCode, RegionCode regionCode);
}
