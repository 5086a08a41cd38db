/*
 * Answers country and region questions by delegating to the country and region DAOs. Both DAOs are
 * injected by setter and must be set before use. Every description lookup and validity check
 * refetches the full list and scans it linearly, so repeated calls each hit the DAO. Missing
 * countries yield an empty string or false, while a missing region throws. Prefetch warms the
 * default country list and the Canadian and US regions when the category group changes.
 */
package cpdt.client.geo.service.impl;

import cpdt.client.geo.dao.CountryDao;
import cpdt.client.geo.dao.RegionDao;
import cpdt.client.geo.service.GeographyService;
import cpdt.client.util.Prefetchable;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.RegionCode;
import cpdt.domain.geography.Country;
import cpdt.domain.geography.CountrySource;
import cpdt.domain.geography.Region;
import cpdt.domain.l10n.LocalizedNameSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataRetrievalFailureException;

public class GeographyServiceImpl implements GeographyService, CountrySource, LocalizedNameSource, Prefetchable {
    private final Logger logger = LoggerFactory.getLogger(GeographyServiceImpl.class);

    private CountryDao countryDao;
    private RegionDao regionDao;

    public void setCountryDao(CountryDao countryDao) {
        this.countryDao = countryDao;
    }

    public void setRegionDao(RegionDao regionDao) {
        this.regionDao = regionDao;
    }

    public Collection<Country> getCountries() {
        // The no-argument form always asks for USER_SUPPLIED countries, so getCountry, getName and
        // isValidCountry only see that set.
        return getCountries(ItemType.USER_SUPPLIED);
    }

    public Collection<Country> getCountries(ItemType itemType) {
        Collection<Country> countries;

        countries = countryDao.getAll(itemType);
        logger.debug("getCountries() - Found countries = {}", countries);

        return countries;
    }

    /**
     * Returns the description of the first country whose code equals the argument, or an empty
     * string when none matches. A null list from the DAO would fail in the loop.
     */
    public String getCountry(CountryCode code) {
        Collection<Country> countries = getCountries();

        for (Country country : countries) {
            if (country.getCode().equals(code)) {
                return country.getDescription();
            }
        }


        return "";
    }

    /**
     * The locale is ignored; the name comes from getCountry, so an unknown code gives an empty
     * string.
     */
    public String getName(String code, Locale locale) {
        return getCountry(CountryCode.getInstance(code));
    }

    @NotNull
    public Collection<Region> getRegions(CountryCode countryCode) {
        Collection<Region> regions;

        regions = regionDao.getAll(countryCode);
        // Replacing null with an empty list keeps the @NotNull promise, so callers such as
        // getRegionDescription can iterate without checks.
        if (null == regions) {
            regions = new ArrayList<Region>();
        }
        logger.debug("getRegions() - Found regions = {} for country = {}", regions, countryCode);

        return regions;
    }

    /**
     * Unlike getCountry, an unmatched region is an error here: the loop either returns the first
     * matching description or falls through to throw DataRetrievalFailureException.
     */
    public String getRegionDescription(CountryCode countryCode, RegionCode regionCode) {
        Collection<Region> regions = getRegions(countryCode);

        for (Region region : regions) {
            if (region.getCode().equals(regionCode)) {
                return region.getDescription();
            }
        }

        throw new DataRetrievalFailureException("CountryCode: " + countryCode + "RegionCode: " + regionCode
                + " not found!!");
    }

    /**
     * True as soon as a USER_SUPPLIED country has an equal code. An empty list gives false.
     */
    public boolean isValidCountry(CountryCode countryCode) {
        Collection<Country> countries = getCountries();
        for (Country country : countries) {
            if (country.getCode().equals(countryCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only ON_CATEGORY_GROUP_CHANGED triggers fetches, whose results are discarded. They run in
     * order: default countries first, then Canadian regions, then US regions.
     */
    public void prefetch(FetchedOnEvent onEvent) {
        if (FetchedOnEvent.ON_CATEGORY_GROUP_CHANGED == onEvent) {
            getCountries();

            getRegions(CountryCode.CANADA);
            getRegions(CountryCode.USA);
        }
    }
}
