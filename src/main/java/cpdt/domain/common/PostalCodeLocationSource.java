/*
 * Supplies postal code locations and zones as lists and as maps keyed by PostalCode, whose
 * equality ignores case and spaces.
 */
package cpdt.domain.common;

import java.util.List;
import java.util.Map;

public interface PostalCodeLocationSource {

    List<PostalCodeLocation> getFSAAndPostalCodesLocations();

    Map<PostalCode, List<PostalCodeLocation>> getPostalCodeToLocationMap();

    List<String> getZipCodes();

    List<PostalCodeZone> getPostalCodeZones();

    Map<PostalCode, List<PostalCodeZone>> getPostalCodeZoneMap();
}
