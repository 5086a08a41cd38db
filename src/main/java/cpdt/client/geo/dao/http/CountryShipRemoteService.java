/*
 * Declares a JAX-RS GET on /country/{itemType} that returns countries in the ship v1 XML media
 * type. The item type travels as a plain string path segment.
 */
package cpdt.client.geo.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.geography.Country;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/country/{itemType}")
public interface CountryShipRemoteService extends BaseShipRemoteService {

	@GET
	@Produces("application/vnd.cpc.ship-v1+xml")
	Collection<Country> getAll(@PathParam("itemType") String itemType);

}
