/*
 * Declares two GET calls on the ship service that each return a DrStatSummary for one job,
 * addressed by customer, workgroup, category group and job id.
 */
package cpdt.client.job.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.job.DrStatSummary;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{customer}/{workgroup}/{catgroup}/job/{job}/summary")
public interface JobSummaryShipRemoteService extends BaseShipRemoteService {

	/**
	 * Adds /active to the class path, so this calls .../summary/active while getJobSummary calls
	 * .../summary itself.
	 */
	@Path("/active")
	@GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    public DrStatSummary getActiveJobSummary(@PathParam("customer") String moboCustomer, @PathParam("workgroup") String workgroup,
    		@PathParam("catgroup")  String categoryGroup, @PathParam("job") String jobId);
	
	@GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    public DrStatSummary getJobSummary(@PathParam("customer") String moboCustomer, @PathParam("workgroup") String workgroup,
    		@PathParam("catgroup")  String categoryGroup, @PathParam("job") String jobId);
    
}
