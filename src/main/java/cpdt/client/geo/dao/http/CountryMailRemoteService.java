/*
 * Declares a JAX-RS GET on /country/{itemType} that returns countries in the mail v1 XML media
 * type. The item type travels as a plain string path segment.
 */
package cpdt.client.geo.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.geography.Country;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/country/{itemType}")
public interface CountryMailRemoteService extends BaseMailRemoteService {

	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")
	Collection<Country> getAll(@PathParam("itemType") String itemType);

}
