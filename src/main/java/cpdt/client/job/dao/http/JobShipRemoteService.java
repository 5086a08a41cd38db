/*
 * Declares the HTTP contract for reading and changing jobs on the ship service, with JAX-RS
 * annotations mapping each method to a verb and a path under customer, workgroup and category
 * group. Each call exchanges the versioned ship XML media type and must supply all three path
 * values.
 */
package cpdt.client.job.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.common.Item;
import cpdt.domain.job.Job;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{customer}/{workgroup}/{catgroup}/job")
public interface JobShipRemoteService extends BaseShipRemoteService {

    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    public List<Item> getAllIds(@PathParam("customer") String moboCustomer, @PathParam("workgroup") String workgroup, @PathParam("catgroup") String categoryGroup);

    /**
     * Appends the job id to the class path, giving .../job/{jobId}; delete uses the same address
     * with DELETE.
     */
    @Path("/{jobId}")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    public Job get(@PathParam("customer") String moboCustomer, @PathParam("workgroup") String workgroup, @PathParam("catgroup") String categoryGroup,
            @PathParam("jobId") String jobId);

    /**
     * Posts to the collection path; the nocacheflush value goes in the query string and the Job is
     * the request body.
     */
    @POST
    @Consumes("application/vnd.cpc.ship-v1+xml")
    @Produces("application/vnd.cpc.ship-v1+xml")
    public void create(@PathParam("customer") String moboCustomer, @PathParam("workgroup") String workgroup, @PathParam("catgroup") String categoryGroup,
            @QueryParam("nocacheflush") String noflushcache,
            Job job);

    /**
     * Has no {jobId} segment, unlike get and delete, so the job is identified only through the Job
     * body.
     */
    @PUT
    @Consumes("application/vnd.cpc.ship-v1+xml")
    @Produces("application/vnd.cpc.ship-v1+xml")
    public void update(@PathParam("customer") String moboCustomer, @PathParam("workgroup") String workgroup, @PathParam("catgroup") String categoryGroup,
            Job job);

    @Path("/{jobId}")
    @DELETE
    @Produces("application/vnd.cpc.ship-v1+xml")
    public void delete(@PathParam("customer") String moboCustomer, @PathParam("workgroup") String workgroup, @PathParam("catgroup") String categoryGroup,
            @PathParam("jobId") String jobId);

}
