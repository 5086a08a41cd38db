/*
 * JAX-RS client for the ship service's induction PDF artifact. The class-level path holds
 * customer, workgroup, induction set and reprint. The method adds "/inductionpdfboxartifact" to
 * that path, and the XML response is bound to a PDFBoxArtifact.
 */
package cpdt.client.artifact.dao.http;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.client.remote.service.BaseShipRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{customer}/{workgroup}/inductionset/{indsetid}/reprint/{reprint}")
public interface InductionArtifactSourceShipRemoteService extends BaseShipRemoteService {
	/**
	 * This segment comes after the class-level path, so the full path ends in
	 * .../reprint/{reprint}/inductionpdfboxartifact.
	 */
	@Path("/inductionpdfboxartifact")
	@GET
	@Produces("application/vnd.cpc.ship-v1+xml")
	PDFBoxArtifact getPdfBoxArtifact(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId, @PathParam("indsetid") String indSetId, @PathParam("reprint") boolean reprint);
}
