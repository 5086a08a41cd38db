/*
 * JAX-RS client that fetches an induction artifact from the mail service as plain text. Customer,
 * workgroup, induction set and reprint flag are all path segments, so the reprint flag is part of
 * the URL path.
 */
package cpdt.client.artifact.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{customer}/{workgroup}/inductionset/{indsetid}/reprint/{reprint}/inductionartifact")
public interface InductionArtifactSourceMailRemoteService extends BaseMailRemoteService {
	/**
	 * The text/plain-style vendor type means the body comes back as a raw String for the caller to
	 * parse.
	 */
	@GET
	@Produces("application/vnd.cpc.mail-v1+text")
	String getArtifactSource(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId, @PathParam("indsetid") String indSetId, @PathParam("reprint") boolean reprint);
}
