/*
 * JAX-RS client contract: a GET to /documentTypeByArtifact/{artifactTypeId}, with the id
 * substituted into the path, returns a DocumentType in the media type declared by @Produces.
 */
package cpdt.client.print.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.print.DocumentType;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/documentTypeByArtifact/{artifactTypeId}")
public interface DocumentTypeByArtifactRemoteService extends BaseDopRemoteService {
    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    DocumentType getDocumentType(@PathParam("artifactTypeId") String artifactTypeId);
}
