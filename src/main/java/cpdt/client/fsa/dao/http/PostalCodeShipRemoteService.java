/*
 * JAX-RS client contract for the ship service's /postalcodeinfo resource, offering GET lookups of
 * locations, zip code strings and zones in the ship media type.
 */
package cpdt.client.fsa.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.common.PostalCodeLocation;
import cpdt.domain.common.PostalCodeZone;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/postalcodeinfo")
public interface PostalCodeShipRemoteService extends BaseShipRemoteService {

    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    List<PostalCodeLocation> getLocations();

    /**
     * Sub-path resolves to /postalcodeinfo/zipcodes.
     */
    @Path("zipcodes")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    List<String> getZipCodes();
    
	/**
	 * Sub-path resolves to /postalcodeinfo/zone, and its result feeds getPostalCodeZoneMap.
	 */
	@Path("zone")
	@GET
	@Produces("application/vnd.cpc.ship-v1+xml")
	List<PostalCodeZone> getZones();

}
