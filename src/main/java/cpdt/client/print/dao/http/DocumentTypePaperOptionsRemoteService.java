/*
 * JAX-RS contract for a GET on /documentTypePaperTypeOptions that takes no parameters and returns
 * the list of document-type paper options in the declared media type.
 */
package cpdt.client.print.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.print.DocumentTypePaperOptions;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/documentTypePaperTypeOptions")
public interface DocumentTypePaperOptionsRemoteService extends BaseDopRemoteService {
    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    List<DocumentTypePaperOptions> getDocumentTypePaperOptions();
}
