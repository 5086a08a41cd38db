/*
 * Declares the ship-side reconciliation-set HTTP contract. Its first nine methods keep the mail
 * interface's URI templates and verbs for creating, reading, reconciling, polling and deleting
 * sets and for induction-set lookups. Every body and response here uses the ship vendor XML media
 * type instead. Path parameters fill the braces by name, and the unannotated parameter, where a
 * method has one, is the request body. The remaining calls differ. A set is loaded from job ids
 * rather than customer or delivery-request ids, and a delivery request can be found by reference
 * id within a set. Two filter calls PUT a collection of values under a named filter path segment.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.ProductId;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.ReconciliationSetId;
import cpdt.domain.util.PollInfo;

import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

public interface ReconClientShipRemoteService extends BaseShipRemoteService {
   /**
    * POSTs the description as the body to
    * /{customer}/{workgroup}/{catgroup}/{regid}/reconciliationset and reads the new set's
    * ReconciliationSetId back in ship XML.
    */
   @Path("/{customer}/{workgroup}/{catgroup}/{regid}/reconciliationset")
   @POST
   @Produces("application/vnd.cpc.ship-v1+xml")
   @Consumes("application/vnd.cpc.ship-v1+xml")
   public ReconciliationSetId createReconSet(@PathParam("customer") String customerId,
                                     @PathParam("workgroup") String workgroupId,
                                     @PathParam("catgroup") String catgroupId,
                                     @PathParam("regid") String regId,
                                     String description);

   /**
    * Lists the set's induction-set headers, and because the path carries no catgroup, only
    * customer, workgroup and set id select them.
    */
   @Path("/{customer}/{workgroup}/reconciliationset/{rsid}/indsetheader")
   @GET
   @Produces("application/vnd.cpc.ship-v1+xml")
   public Collection<InductionSetHeader> getInductionSetHeaders(@PathParam("customer") String customerId,
                                               @PathParam("workgroup") String workgroupId,
                                               @PathParam("rsid") String recSetId);

   /**
    * The ignoreList collection is the request body, and the int result comes back as the response
    * body.
    */
   @Path("/{customer}/{workgroup}/{catgroup}/reconciliationset/{rsid}/reconcile")
   @POST
   @Produces("application/vnd.cpc.ship-v1+xml")
   @Consumes("application/vnd.cpc.ship-v1+xml")
   public int executeReconciliation(@PathParam("customer") String customerId,
                                     @PathParam("workgroup") String workgroupId,
                                     @PathParam("catgroup") String catgroupId,
                                     @PathParam("rsid") String recSetId,
                                     Collection<InductionSetHeader> ignoreList);

   /**
    * Returns the headers under the transmittedindsetheader sub-resource, addressed exactly like
    * getInductionSetHeaders.
    */
   @Path("/{customer}/{workgroup}/reconciliationset/{rsid}/transmittedindsetheader")
   @GET
   @Produces("application/vnd.cpc.ship-v1+xml")
   public Collection<InductionSetHeader> getTransmittedIndSetHeaders(@PathParam("customer") String customerId,
                                                  @PathParam("workgroup") String workgroupId,
                                                  @PathParam("rsid") String recSetId);

   /**
    * Has the same URI as loadReconSet, so the DELETE verb alone separates removing the set from
    * loading it.
    */
   @Path("/{customer}/{workgroup}/{catgroup}/reconciliationset/{rsid}")
   @DELETE
   public void deleteReconSet(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId,
                             @PathParam("catgroup") String catgroupId, @PathParam("rsid") String recSetId);

   /**
    * Reads a PollInfo from the set's pollinfo sub-resource.
    */
   @Path("/{customer}/{workgroup}/reconciliationset/{rsid}/pollinfo")
   @GET
   @Produces("application/vnd.cpc.ship-v1+xml")
   public PollInfo getPollInfo(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId,
                                    @PathParam("rsid") String recSetId);

   /**
    * Finds one header by PO number, scoped to customer and workgroup only.
    */
   @Path("/{customer}/{workgroup}/ponumber/{ponumber}/indsetheader")
   @GET
   @Produces("application/vnd.cpc.ship-v1+xml")
   public InductionSetHeader getInductionSetHeaderByPoNumber(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId,
                                                                         @PathParam("ponumber") String poNumber);

   /**
    * Finds one header by induction-set id under the inductionset path.
    */
   @Path("/{customer}/{workgroup}/inductionset/{indsetid}/indsetheader")
   @GET
   @Produces("application/vnd.cpc.ship-v1+xml")
   public InductionSetHeader getInductionSetHeaderById(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId,
                                         @PathParam("indsetid") String indSetId);

   /**
    * Lists the DeliveryRequestId values of one induction set.
    */
   @Path("/{customer}/{workgroup}/inductionset/{indsetid}/drs")
   @GET
   @Produces("application/vnd.cpc.ship-v1+xml")
   public Collection<DeliveryRequestId> getIndSetDRs(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId,
         @PathParam("indsetid") String indSetId);

   /**
    * Loads the set from a collection of JobId values sent as the PUT body, with no per-customer or
    * per-delivery-request variant as there is on the mail side.
    */
   @Path("/{customer}/{workgroup}/{catgroup}/reconciliationset/{rsid}")
   @PUT
   @Consumes("application/vnd.cpc.ship-v1+xml")
   public void loadReconSet(@PathParam("customer") String customerId,
                                       @PathParam("workgroup") String workgroupId,
                                       @PathParam("catgroup") String catgroupId,
                                       @PathParam("rsid") String reconSetId,
                                       Collection<JobId> jobIds);

   /**
    * Resolves a reference id within a set to its DeliveryRequestId, so drrefid REF1 in set S is a
    * GET to /{customer}/{workgroup}/reconciliationset/S/drrefid/REF1.
    */
   @Path("/{customer}/{workgroup}/reconciliationset/{rsid}/drrefid/{drrefid}")
   @GET
   @Produces("application/vnd.cpc.ship-v1+xml")
   public DeliveryRequestId findDeliveryRequest(@PathParam("customer") String customerId,
                                       @PathParam("workgroup") String workgroupId,
                                       @PathParam("rsid") String reconSetId,
                                       @PathParam("drrefid") String drRefId);

   /**
    * Sends the filter name in the path and a collection of plain strings as the PUT body.
    */
   @Path("/{customer}/{workgroup}/reconciliationset/{rsid}/filter/{filter}")
   @PUT
   @Consumes("application/vnd.cpc.ship-v1+xml")
   public void filterReconSetRemove(@PathParam("customer") String customerId,
                                       @PathParam("workgroup") String workgroupId,
                                       @PathParam("rsid") String reconSetId,
                                       @PathParam("filter") String filter,
                                       Collection<String> filterValues);

   /**
    * Sends the filter name in the path and a collection of ProductId values, rather than strings,
    * as the PUT body.
    */
   @Path("/{customer}/{workgroup}/reconciliationset/{rsid}/filter/{filter}")
   @PUT
   @Consumes("application/vnd.cpc.ship-v1+xml")
   public void filterReconSetIncludeOnly(@PathParam("customer") String customerId,
                                       @PathParam("workgroup") String workgroupId,
                                       @PathParam("rsid") String reconSetId,
                                       @PathParam("filter") String filter,
                                       Collection<ProductId> filterValues);

}
