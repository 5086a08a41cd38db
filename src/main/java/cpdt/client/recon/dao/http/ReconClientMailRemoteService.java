/*
 * Declares the mail-side HTTP contract for reconciliation sets, using JAX-RS annotations so that
 * each method maps to one verb and URI template under a customer and workgroup prefix. Path
 * parameters fill the braces in the template by name. The one unannotated parameter, where a
 * method has one, travels as the request body in the vendor mail XML media type. The rsid segment
 * of the set calls names a set such as the one createReconSet returns. Through that segment a set
 * is loaded, inspected, reconciled, polled or deleted, while induction-set lookups are keyed by PO
 * number or induction-set id instead.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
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

public interface ReconClientMailRemoteService extends BaseMailRemoteService {
   /**
    * POSTs the description string as the body, with catgroup and regid both in the path, so
    * customer C1, workgroup W, catgroup G and regid R go to /C1/W/G/R/reconciliationset relative
    * to the service base, and a ReconciliationSetId is read back.
    */
   @Path("/{customer}/{workgroup}/{catgroup}/{regid}/reconciliationset")
   @POST
   @Produces("application/vnd.cpc.mail-v1+xml")
   @Consumes("application/vnd.cpc.mail-v1+xml")
   public ReconciliationSetId createReconSet(@PathParam("customer") String customerId,
                                     @PathParam("workgroup") String workgroupId,
                                     @PathParam("catgroup") String catgroupId,
                                     @PathParam("regid") String regId,
                                     String description);

   /**
    * Reads with only customer, workgroup and set id, so unlike the calls that change a set, this
    * path has no catgroup segment.
    */
   @Path("/{customer}/{workgroup}/reconciliationset/{rsid}/indsetheader")
   @GET
   @Produces("application/vnd.cpc.mail-v1+xml")
   public Collection<InductionSetHeader> getInductionSetHeaders(@PathParam("customer") String customerId,
                                               @PathParam("workgroup") String workgroupId,
                                               @PathParam("rsid") String recSetId);

   /**
    * Sends the headers to leave out as the XML body, and the int result is read from the response
    * in the mail media type.
    */
   @Path("/{customer}/{workgroup}/{catgroup}/reconciliationset/{rsid}/reconcile")
   @POST
   @Produces("application/vnd.cpc.mail-v1+xml")
   @Consumes("application/vnd.cpc.mail-v1+xml")
   public int executeReconciliation(@PathParam("customer") String customerId,
                                     @PathParam("workgroup") String workgroupId,
                                     @PathParam("catgroup") String catgroupId,
                                     @PathParam("rsid") String recSetId,
                                     Collection<InductionSetHeader> ignoreList);

   /**
    * Addressed exactly like getInductionSetHeaders but at the transmittedindsetheader sub-resource
    * of the same set.
    */
   @Path("/{customer}/{workgroup}/reconciliationset/{rsid}/transmittedindsetheader")
   @GET
   @Produces("application/vnd.cpc.mail-v1+xml")
   public Collection<InductionSetHeader> getTransmittedIndSetHeaders(@PathParam("customer") String customerId,
                                                  @PathParam("workgroup") String workgroupId,
                                                  @PathParam("rsid") String recSetId);

   /**
    * Shares its URI with loadReconSetByCustomerId, so only the DELETE verb tells the two apart,
    * and it declares neither a body nor a response type.
    */
   @Path("/{customer}/{workgroup}/{catgroup}/reconciliationset/{rsid}")
   @DELETE
   public void deleteReconSet(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId,
                             @PathParam("catgroup") String catgroupId, @PathParam("rsid") String recSetId);

   /**
    * Returns a PollInfo read from the set's pollinfo sub-resource, again without a catgroup
    * segment.
    */
   @Path("/{customer}/{workgroup}/reconciliationset/{rsid}/pollinfo")
   @GET
   @Produces("application/vnd.cpc.mail-v1+xml")
   public PollInfo getPollInfo(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId,
                                    @PathParam("rsid") String recSetId);

   /**
    * Looks up a single header by PO number within customer and workgroup, with no reconciliation
    * set in the path.
    */
   @Path("/{customer}/{workgroup}/ponumber/{ponumber}/indsetheader")
   @GET
   @Produces("application/vnd.cpc.mail-v1+xml")
   public InductionSetHeader getInductionSetHeaderByPoNumber(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId,
                                                                         @PathParam("ponumber") String poNumber);

   /**
    * Gives the same result type as the PO-number lookup but is keyed by induction-set id under the
    * inductionset path.
    */
   @Path("/{customer}/{workgroup}/inductionset/{indsetid}/indsetheader")
   @GET
   @Produces("application/vnd.cpc.mail-v1+xml")
   public InductionSetHeader getInductionSetHeaderById(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId,
                                         @PathParam("indsetid") String indSetId);

   /**
    * Lists the delivery request ids of one induction set, addressed the same way as
    * getInductionSetHeaderById.
    */
   @Path("/{customer}/{workgroup}/inductionset/{indsetid}/drs")
   @GET
   @Produces("application/vnd.cpc.mail-v1+xml")
   public Collection<DeliveryRequestId> getIndSetDRs(@PathParam("customer") String customerId, @PathParam("workgroup") String workgroupId,
         @PathParam("indsetid") String indSetId);

   /**
    * PUTs the customer id collection as the XML body to the set's own URI, and because nothing is
    * returned, only the HTTP outcome signals success.
    */
   @Path("/{customer}/{workgroup}/{catgroup}/reconciliationset/{rsid}")
   @PUT
   @Consumes("application/vnd.cpc.mail-v1+xml")
   public void loadReconSetByCustomerId(@PathParam("customer") String customerId,
                                       @PathParam("workgroup") String workgroupId,
                                       @PathParam("catgroup") String catgroupId,
                                       @PathParam("rsid") String reconSetId,
                                       Collection<CustomerId> customerIds);

   /**
    * Extends the set URI with a dr/{drid} segment and PUTs the inductionSetIds collection of
    * DeliveryRequestId values as the body.
    */
   @Path("/{customer}/{workgroup}/{catgroup}/reconciliationset/{rsid}/dr/{drid}")
   @PUT
   @Consumes("application/vnd.cpc.mail-v1+xml")
   public void loadReconSetByDrId(@PathParam("customer") String customerId,
         @PathParam("workgroup") String workgroupId,
         @PathParam("catgroup") String catgroupId,
         @PathParam("rsid") String reconSetId,
         @PathParam("drid") String drId,
         Collection<DeliveryRequestId> inductionSetIds);
}
