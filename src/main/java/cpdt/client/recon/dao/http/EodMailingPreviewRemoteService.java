/*
 * JAX-RS client interface that fetches the Eod mailing preview of one induction set as text. The
 * induction set is addressed by customer and workgroup path segments.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

public interface EodMailingPreviewRemoteService extends BaseMailRemoteService {

    /**
     * Returns the body as a raw String in the vendor media type; callers convert it themselves.
     */
    @Path("/{customer}/{workgroup}/inductionset/{indsetid}/eodmailingpreview")
    @GET
    @Produces("application/vnd.cpc.mail-v1+text")
    String getEodMailingPreview( @PathParam("customer") String customer,
                                  @PathParam("workgroup") String workgroup,
                                  @PathParam("indsetid") String indSetId);
}
