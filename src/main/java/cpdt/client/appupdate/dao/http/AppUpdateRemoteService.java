/*
 * JAX-RS client for the update check under the "/update" base path, using the vendor DOP XML media
 * type.
 */
package cpdt.client.appupdate.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.update.ClientAppUpdate;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/update")
public interface AppUpdateRemoteService extends BaseDopRemoteService {
	
	/**
	 * Resolves to /update/{regid}/{currentver} with the operating system passed as the "os" query
	 * parameter.
	 */
	@Path("/{regid}/{currentver}")
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	ClientAppUpdate getAppUpdate(@PathParam("regid") String regId, @PathParam("currentver") String currentVer, @QueryParam("os") String os);
	
}
