/*
 * Declares the remote endpoint that returns a ship preview as a PDFBoxArtifact, addressed by
 * workgroup and induction set id.
 */
package cpdt.client.preview.dao.http;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.client.remote.service.BaseShipRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * This is the service end point for ship previews.
 *
 */
@Path("/{workgroup}/inductionset/{indsetid}")
public interface PreviewArtifactShipRemoteService extends BaseShipRemoteService {

    /**
     * Appended to the type path, giving
     * /{workgroup}/inductionset/{indsetid}/pdfboxpreviewartifact.
     */
    @Path("/pdfboxpreviewartifact")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    PDFBoxArtifact getPDFBoxArtifact(@PathParam("workgroup") String workgroup,
                             @PathParam("indsetid") String indSetId);

}
