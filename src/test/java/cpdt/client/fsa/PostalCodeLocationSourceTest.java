/*
 * Reads postal code locations and zones from the test program's PostalCodeLocationSource. It
 * checks the raw lists, the maps keyed by PostalCode, the order of entries within one key, and the
 * list of zip codes.
 */
package cpdt.client.fsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.PostalCodeLocation;
import cpdt.domain.common.PostalCodeLocationSource;
import cpdt.domain.common.PostalCodeZone;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PostalCodeLocationSourceTest {

    private final PostalCodeLocationSource source = TestProgram.bean(PostalCodeLocationSource.class);

    @Test
    void mapsLocationsAndZonesByPostalCodeEarliestLastValidDateFirst() {
        assertEquals(4, source.getFSAAndPostalCodesLocations().size());
        Map<PostalCode, List<PostalCodeLocation>> locations = source.getPostalCodeToLocationMap();
        // The key is written in lower case without a space and still finds two locations, so the
        // lookup depends on how PostalCode compares, not on the raw text.
        List<PostalCodeLocation> k1a = locations.get(new PostalCode("k1a"));
        assertEquals(2, k1a.size());
        // Entries for one postal code are ordered by last valid date, earliest first; the test
        // checks the same order for zones.
        assertTrue(k1a.get(0).getLastValidDate().before(k1a.get(1).getLastValidDate()));
        assertEquals(1, locations.get(new PostalCode("K1A 0B1")).size());

        Map<PostalCode, List<PostalCodeZone>> zones = source.getPostalCodeZoneMap();
        assertEquals(3, source.getPostalCodeZones().size());
        List<PostalCodeZone> m5v = zones.get(new PostalCode("M5V"));
        assertTrue(m5v.get(0).getLastValidDate().before(m5v.get(1).getLastValidDate()));
        // Zip codes come back as a plain ordered list of strings, not keyed by PostalCode.
        assertEquals(List.of("10001", "98101"), source.getZipCodes());
    }
}
