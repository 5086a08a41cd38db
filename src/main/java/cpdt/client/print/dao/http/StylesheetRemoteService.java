/*
 * JAX-RS contract: a GET on /stylesheets/{stylesheetId} returns the stylesheet as a String in the
 * declared media type.
 */
package cpdt.client.print.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/stylesheets/{stylesheetId}")
public interface StylesheetRemoteService extends BaseMailRemoteService {
    @GET
    @Produces("application/vnd.cpc.mail-v1+text")
    String getStylesheet(@PathParam("stylesheetId") String stylesheetId);
}
