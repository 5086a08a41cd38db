/*
 * Declares delivery-request operations as JAX-RS resource methods under /{customer}/{workgroup}.
 * Every method takes customer and workgroup as its first two arguments to fill that prefix. Most
 * then address one request through the {drid} segment, while the bulk-void, pricing and search
 * routes sit beside it. Bodies use the application/vnd.cpc.mail-v1+xml media type, and each
 * parameter without a JAX-RS annotation is sent as the request body.
 */
package cpdt.client.dr.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.Item;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.pricing.PriceQuote;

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

@Path(value = "/{customer}/{workgroup}")
public interface DeliveryRequestMailRemoteService extends BaseMailRemoteService {

  /**
   * A GET on the collection path that returns Item values rather than DeliveryRequestId objects.
   */
  @GET
  @Path("/deliveryrequest")
  @Produces("application/vnd.cpc.mail-v1+xml")
  public List<Item> getAllIds(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup);

  @GET
  @Path("/deliveryrequest/{drid}")
  @Produces("application/vnd.cpc.mail-v1+xml")
  public DeliveryRequest get(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id);

  @DELETE
  @Path("/deliveryrequest/{drid}")
  public void delete(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id);

  /**
   * POSTs to the request's own path. The caller supplies the id in the URL, catgroup and jobname
   * go as query parameters, and the unannotated stub is the XML body.
   */
  @POST
  @Path("/deliveryrequest/{drid}")
  @Consumes("application/vnd.cpc.mail-v1+xml")
  public void create(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id, @QueryParam("catgroup") String category,
          @QueryParam("jobname") String jobName, DeliveryRequest stub);

  /**
   * A PUT of the full request as the body to the drid path; unlike create, no category or job name
   * is sent.
   */
  @PUT
  @Path("/deliveryrequest/{drid}")
  @Consumes("application/vnd.cpc.mail-v1+xml")
  public void update(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id, DeliveryRequest request);

  /**
   * The JobId object itself is the XML body, sent to the /jobid sub-resource of the request.
   */
  @PUT
  @Path("/deliveryrequest/{drid}/jobid")
  @Consumes("application/vnd.cpc.mail-v1+xml")
  public void moveToJob(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id, JobId jobId);

  @GET
  @Path("/deliveryrequest/{drid}/status")
  @Produces("application/vnd.cpc.mail-v1+xml")
  public DeliveryRequestStatus getStatus(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id);

  /**
   * POSTs a String body under the mail XML media type and reads back a list of Item values.
   */
  @POST
  @Path("/deliveryrequest/{drid}/normalize")
  @Produces("application/vnd.cpc.mail-v1+xml")
  @Consumes("application/vnd.cpc.mail-v1+xml")
  public List<Item> normalizeDr(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id, String unusedString);

  @PUT
  @Path("/deliveryrequest/{drid}/process")
  public void processDr(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id, @QueryParam("regid") String regid);

  @PUT
  @Path("/deliveryrequest/{drid}/unprocess")
  public void unProcessDr(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id);

  /**
   * The two bulkVoid overloads differ in route. This one sends the id list as the XML body. The
   * next puts the job id in the path and sends no body. Both read an int from the XML response.
   */
  @PUT
  @Path("/dr-bulkvoid")
  @Consumes("application/vnd.cpc.mail-v1+xml")
  @Produces("application/vnd.cpc.mail-v1+xml")
  public int bulkVoid(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, List<DeliveryRequestId> drIds);

  @PUT
  @Path("/{jobid}/dr-bulkvoid")
  @Produces("application/vnd.cpc.mail-v1+xml")
  public int bulkVoid(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("jobid") String jobId);

  /**
   * Sends the whole request as the PUT body and reads one PriceQuote back. priceShopping below
   * takes the same body and reads a list instead.
   */
  @PUT
  @Path("/pricequote")
  @Consumes("application/vnd.cpc.mail-v1+xml")
  @Produces("application/vnd.cpc.mail-v1+xml")
  public PriceQuote pricing(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, DeliveryRequest request);

  @PUT
  @Path("/priceshopping")
  @Consumes("application/vnd.cpc.mail-v1+xml")
  @Produces("application/vnd.cpc.mail-v1+xml")
  public List<PriceQuote> priceShopping(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, DeliveryRequest request);

  /**
   * catgroup and scope are path segments; every filter is a String query parameter. Several Java
   * names differ from their wire names. searchPrid is sent as prid, JobName as jobname, recipient
   * as rname and reference as ref1.
   */
  @GET
  @Path("/{catgroup}/deliveryrequest/{scope}/search")
  @Produces("application/vnd.cpc.mail-v1+xml")
  public List<Item> search(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("catgroup") String catgroup, @PathParam("scope") String scope,
          @QueryParam("sortcriteria") String sortcriteria, @QueryParam("mobo") String mobo, @QueryParam("fromDate") String fromDate, @QueryParam("toDate") String toDate,
          @QueryParam("criteria") String criteria, @QueryParam("prid") String searchPrid, @QueryParam("costcentre") String costcentre, @QueryParam("jobname") String JobName,
          @QueryParam("jobid") String jobId, @QueryParam("category") String category, @QueryParam("region") String region, @QueryParam("rname") String recipient,
          @QueryParam("company") String company, @QueryParam("ref1") String reference);
}
