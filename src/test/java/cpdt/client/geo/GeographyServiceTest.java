/*
 * Exercises GeographyService and CountrySource from the test program. It checks country names,
 * country validity, a country's regions and region descriptions, and how an unknown country or
 * region is reported.
 */
package cpdt.client.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.geo.service.GeographyService;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.RegionCode;
import cpdt.domain.geography.CountrySource;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataRetrievalFailureException;

class GeographyServiceTest {

    private final GeographyService service = TestProgram.bean(GeographyService.class);

    @Test
    void namesCountriesAndTellsWhichAreValid() {
        assertEquals(2, service.getCountries().size());
        assertEquals("United States", service.getCountry(CountryCode.USA));
        // An unknown country code gives an empty name rather than an exception.
        assertEquals("", service.getCountry(new CountryCode("ZZ")));
        assertTrue(TestProgram.bean(CountrySource.class).isValidCountry(CountryCode.CANADA));
        assertFalse(TestProgram.bean(CountrySource.class).isValidCountry(new CountryCode("ZZ")));
    }

    @Test
    void listsAndDescribesACountrysRegions() {
        assertEquals(2, service.getRegions(CountryCode.CANADA).size());
        assertEquals("Quebec", service.getRegionDescription(CountryCode.CANADA, new RegionCode("QC")));
        // A region that belongs to another country is not treated as blank: the description lookup
        // throws DataRetrievalFailureException, unlike the empty result for an unknown country.
        assertThrows(DataRetrievalFailureException.class, () -> service.getRegionDescription(CountryCode.USA, new RegionCode("ON")));
    }
}
