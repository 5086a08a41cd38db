/*
 * Declares postal code lookups: location and zone lists, the same lists grouped into maps keyed by
 * postal code, and a list of zip code strings.
 */
package cpdt.client.fsa.dao;

import cpdt.domain.common.PostalCode;
import cpdt.domain.common.PostalCodeLocation;
import cpdt.domain.common.PostalCodeZone;

import java.util.List;
import java.util.Map;

public interface PostalCodeLocationDao {
	List<PostalCodeLocation> getFSAAndPostalCodesLocations();
	Map<PostalCode, List<PostalCodeLocation>> getPostalCodeToLocationMap();
	
	List<PostalCodeZone> getPostalCodeZones();
	Map<PostalCode, List<PostalCodeZone>> getPostalCodeZoneMap();
	
	List<String> getZipCodes();
}
