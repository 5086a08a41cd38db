/*
 * JAX-RS client contract: a GET to /documentTypeId/{documentTypeId}, with the id placed in the
 * path, returns the matching DocumentType in the media type declared by @Produces.
 */
package cpdt.client.print.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.print.DocumentType;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/documentTypeId/{documentTypeId}")
public interface DocumentTypeRemoteService extends BaseDopRemoteService {
    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    DocumentType getDocumentType(@PathParam("documentTypeId") String documentTypeId);
}
