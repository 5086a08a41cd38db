/*
 * Declares the JAX-RS GET endpoint at /config that returns the client configuration as a list of
 * entries in DOP-v1 XML.
 */
package cpdt.client.config.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.util.Entry;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * Remote service to get the client configuration
 *
 */
@Path("/config")
public interface ClientConfigRemoteService extends BaseDopRemoteService {

	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	public List<Entry> getConfig();
}
