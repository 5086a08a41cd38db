/*
 * JAX-RS client for the mail service's label artifacts of a delivery request, returned as a list
 * of PDFBoxArtifact from vendor mail XML. Here reprint is a query parameter rather than a path
 * segment, unlike the induction endpoints.
 */
package cpdt.client.artifact.dao.http;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.client.remote.service.BaseMailRemoteService;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{customer}/{workgroup}/deliveryrequest/{drid}/artifact")
public interface LabelArtifactSourceMailRemoteService extends BaseMailRemoteService {
	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")
	List<PDFBoxArtifact> getArtifactSource(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId, @PathParam("drid") String drId, @QueryParam("reprint") boolean reprint);
}
