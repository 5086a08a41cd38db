/*
 * JAX-RS client contract: a GET to /paperTypeId/{paperTypeId} returns the PaperType for that id in
 * the declared media type.
 */
package cpdt.client.print.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.print.PaperType;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/paperTypeId/{paperTypeId}")
public interface PaperTypeRemoteService extends BaseDopRemoteService {
    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    PaperType getPaperType(@PathParam("paperTypeId") String paperTypeId);
}
