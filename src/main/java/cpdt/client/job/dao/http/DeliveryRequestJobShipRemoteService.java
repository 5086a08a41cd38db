/*
 * Mirrors the mail contract for the shipping side, with the same paths under
 * /{workgroup}/job/{job} and the same parameters. It differs only in its base interface and in
 * answering with the ship vendor XML media type. HttpDeliveryRequestJobDao picks it when the
 * category group is the shipping or one-step shipping group.
 */
package cpdt.client.job.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.common.Item;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{workgroup}/job/{job}")
public interface DeliveryRequestJobShipRemoteService extends BaseShipRemoteService {

	/**
	 * Lists the job's delivery requests; sortcriteria is a query parameter and may be null when
	 * the caller passes no criteria.
	 */
	@GET
	@Path("/deliveryrequest")
	@Produces("application/vnd.cpc.ship-v1+xml")
	List<Item> getDeliveryRequestsForJob(@PathParam("workgroup") String workgroupCode,
	                                     @PathParam("job") String jobId,
	                                     @QueryParam("sortcriteria") String sortCriteria);


	/**
	 * Filters the job's delivery requests by the status given as a path segment.
	 */
	@GET
	@Path("/deliveryrequest/{status}")
	@Produces("application/vnd.cpc.ship-v1+xml")
	List<Item> getDRIdsByJobIdByStatus(@PathParam("workgroup") String workgroupCode,
	                                   @PathParam("job") String jobId,
	                                   @PathParam("status") String status,
	                                   @QueryParam("sortcriteria") String sortCriteria);

	/**
	 * The reprint boolean is rendered into the path as true or false, beside the print order text.
	 */
	@GET
	@Path("/deliveryrequest/print/{printorder}/{reprint}")
	@Produces("application/vnd.cpc.ship-v1+xml")
	List<Item> getDrIdsForPrint(@PathParam("workgroup") String workgroupCode,
	                            @PathParam("job") String jobId,
	                            @PathParam("printorder") String bulkOperationPrintOrder,
	                            @PathParam("reprint") boolean reprint);

	/**
	 * The search text and the postAcceptedStatusOnly flag both travel as query parameters.
	 */
	@GET
	@Path("/deliveryrequestquery")
	@Produces("application/vnd.cpc.ship-v1+xml")
	List<Item> queryDR(
			@PathParam("workgroup") String workgroupCode,
			@PathParam("job") String jobId,
			@QueryParam("searchQuery") String searchString,
			@QueryParam("sortcriteria") String sortCriteria,
			@QueryParam("postAcceptedStatusOnly") String postAcceptedStatusOnly);

}
