/*
 * Declares a JAX-RS GET on /country/{countryCode}/region that returns the regions of one country.
 * The response uses the ship v1 XML media type.
 */
package cpdt.client.geo.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.geography.Region;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/country/{countryCode}/region")
public interface RegionShipRemoteService extends BaseShipRemoteService {

    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    Collection<Region> getAll(@PathParam("countryCode") String countryCode);

}
