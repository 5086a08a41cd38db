/*
 * Declares the JAX-RS client contract for looking up delivery requests within one job on the mail
 * side. Every path sits under /{workgroup}/job/{job}, and every method answers with a list of Item
 * in the mail vendor XML media type. HttpDeliveryRequestJobDao calls it whenever the client's
 * category group is not a shipping one.
 */
package cpdt.client.job.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.common.Item;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{workgroup}/job/{job}")
public interface DeliveryRequestJobMailRemoteService extends BaseMailRemoteService {

	/**
	 * Returns every delivery request of the job, with sortcriteria sent as a query parameter
	 * rather than a path segment.
	 */
	@GET
	@Path("/deliveryrequest")
	@Produces("application/vnd.cpc.mail-v1+xml")
	List<Item> getDeliveryRequestsForJob(@PathParam("workgroup") String workgroupCode,
	                                     @PathParam("job") String jobId,
	                                     @QueryParam("sortcriteria") String sortCriteria);


	/**
	 * Status is a path segment here, so this path is distinct from the plain /deliveryrequest
	 * listing.
	 */
	@GET
	@Path("/deliveryrequest/{status}")
	@Produces("application/vnd.cpc.mail-v1+xml")
	List<Item> getDRIdsByJobIdByStatus(@PathParam("workgroup") String workgroupCode,
	                                   @PathParam("job") String jobId,
	                                   @PathParam("status") String status,
	                                   @QueryParam("sortcriteria") String sortCriteria);

	/**
	 * Both the print order and the reprint flag are path segments, so the boolean appears in the
	 * URL as true or false.
	 */
	@GET
	@Path("/deliveryrequest/print/{printorder}/{reprint}")
	@Produces("application/vnd.cpc.mail-v1+xml")
	List<Item> getDrIdsForPrint(@PathParam("workgroup") String workgroupCode,
	                            @PathParam("job") String jobId,
	                            @PathParam("printorder") String bulkOperationPrintOrder,
	                            @PathParam("reprint") boolean reprint);

	/**
	 * The postAcceptedStatusOnly parameter is a string that HttpDeliveryRequestJobDao sets to
	 * "true", "false" or null.
	 */
	@GET
	@Path("/deliveryrequestquery")
	@Produces("application/vnd.cpc.mail-v1+xml")
	List<Item> queryDR(
			@PathParam("workgroup") String workgroupCode,
			@PathParam("job") String jobId,
			@QueryParam("searchQuery") String searchString,
			@QueryParam("sortcriteria") String sortCriteria,
			@QueryParam("postAcceptedStatusOnly") String postAcceptedStatusOnly);

}
