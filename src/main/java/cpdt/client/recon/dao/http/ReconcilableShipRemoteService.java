/*
 * Exposes the ship-side counterpart of the reconcilable lookups, where two GET calls list customer
 * ids and job ids in the ship XML media type. Each method path is appended to the class-level
 * path, so customer C1, workgroup W and catgroup G give /C1/W/G/reconcilablejob.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{customer}/{workgroup}/{catgroup}")
public interface ReconcilableShipRemoteService extends BaseShipRemoteService {
   @Path("/reconcilablemobo")
   @GET
   @Produces("application/vnd.cpc.ship-v1+xml")
   public List<CustomerId> getReconcilableMoboCustomers(@PathParam("customer") String customerId,
                                                        @PathParam("workgroup") String workgroupId,
                                                        @PathParam("catgroup") String catgroupId);

   /**
    * Returns JobId values from the reconcilablejob sub-path, read in ship XML.
    */
   @Path("/reconcilablejob")
   @GET
   @Produces("application/vnd.cpc.ship-v1+xml")
   public List<JobId> getReconcilableJobs(@PathParam("customer") String customerId,
                                                        @PathParam("workgroup") String workgroupId,
                                                        @PathParam("catgroup") String catgroupId);
}
