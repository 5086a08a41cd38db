/*
 * Declares ship-side JAX-RS routes for delivery requests under /{customer}/{workgroup}, exchanging
 * application/vnd.cpc.ship-v1+xml. Its single-request, status, normalize, process, bulk-void,
 * pricing and search routes share their paths and parameters with the mail-side interface in this
 * package. It adds bulk create, bulk edit, bulk delete and bulk un-void. customer and workgroup
 * always lead the parameter list to fill the class-level path. Each parameter without a JAX-RS
 * annotation becomes the request body.
 */
package cpdt.client.dr.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.Item;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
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
public interface DeliveryRequestShipRemoteService extends BaseShipRemoteService {

  @GET
  @Path("/deliveryrequest")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public List<Item> getAllIds(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup);

  @GET
  @Path("/deliveryrequest/{drid}")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public DeliveryRequest get(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id);

  @DELETE
  @Path("/deliveryrequest/{drid}")
  public void delete(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id);

  /**
   * For a single create, the id travels in the path, catgroup and jobname as query parameters, and
   * the stub as the XML body.
   */
  @POST
  @Path("/deliveryrequest/{drid}")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  public void create(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id, @QueryParam("catgroup") String category, @QueryParam("jobname") String jobName, DeliveryRequest stub);

  @PUT
  @Path("/deliveryrequest/{drid}")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  public void update(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id, DeliveryRequest request);

  /**
   * The JobId object is the XML body, sent to the request's /jobid sub-resource.
   */
  @PUT
  @Path("/deliveryrequest/{drid}/jobid")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  public void moveToJob(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id, JobId jobId);

  @GET
  @Path("/deliveryrequest/{drid}/status")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public DeliveryRequestStatus getStatus(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id);

  /**
   * POSTs a String body under the ship XML media type and reads back a list of Item values.
   */
  @POST
  @Path("/deliveryrequest/{drid}/normalize")
  @Produces("application/vnd.cpc.ship-v1+xml")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  public List<Item> normalizeDr(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id, String unusedString);

  @PUT
  @Path("/deliveryrequest/{drid}/process")
  public void processDr(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id, @QueryParam("regid") String regid);

  @PUT
  @Path("/deliveryrequest/{drid}/unprocess")
  public void unProcessDr(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("drid") String id);

  /**
   * Overloads create by parameter list. This variant posts a whole list of requests to
   * /dr-bulkcreate with no per-request id, category or job name in the URL, and returns nothing.
   */
  @POST
  @Path("/dr-bulkcreate")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  public void create(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, List<DeliveryRequest> requests);

  /**
   * The job id goes in the path and the template as the POST body. The ids come back as a list,
   * which the Set-returning bulkEdit of the DAO layer would collapse to unique values.
   */
  @POST
  @Path("/{jobid}/dr-bulkedit")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  public List<DeliveryRequestId> bulkEdit(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("jobid") String jobId, DeliveryRequestBulkEditTemplate bulkEditTemplate);

  /**
   * The id-list bulk routes for delete, void and un-void all send the ids as the body and read an
   * int back. The job-scoped variants below put the job id in the path and send no body.
   */
  @PUT
  @Path("/dr-bulkdelete")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public int bulkDelete(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, List<DeliveryRequestId> drIds);

  /**
   * Shares its name with the list variant. JAX-RS tells them apart by path, and Java tells them
   * apart by the String versus List third parameter.
   */
  @PUT
  @Path("/{jobid}/dr-bulkdelete")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public int bulkDelete(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("jobid") String jobId);

  @PUT
  @Path("/dr-bulkvoid")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public int bulkVoid(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, List<DeliveryRequestId> drIds);

  @PUT
  @Path("/{jobid}/dr-bulkvoid")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public int bulkVoid(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("jobid") String jobId);

  /**
   * The only un-void route declared here, and it takes an id list; no job-scoped form exists in
   * this interface.
   */
  @PUT
  @Path("/dr-bulk-un-void")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public int bulkUnVoid(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, List<DeliveryRequestId> drIds);

  /**
   * Sends the whole request as the PUT body and reads one PriceQuote, while priceShopping below
   * reads a list for the same body.
   */
  @PUT
  @Path("/pricequote")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public PriceQuote pricing(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, DeliveryRequest request);

  @PUT
  @Path("/priceshopping")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public List<PriceQuote> priceShopping(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, DeliveryRequest request);

  /**
   * catgroup sits before deliveryrequest and scope after it. For example, customer c, workgroup w,
   * catgroup g and scope s yield /c/w/g/deliveryrequest/s/search. Filters are String query
   * parameters. Several wire names differ from the Java names: searchPrid is sent as prid, JobName
   * as jobname, recipient as rname and reference as ref1.
   */
  @GET
  @Path("/{catgroup}/deliveryrequest/{scope}/search")
  @Produces("application/vnd.cpc.ship-v1+xml")
  public List<Item> search(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("catgroup") String catgroup, @PathParam("scope") String scope,
          @QueryParam("sortcriteria") String sortcriteria, @QueryParam("mobo") String mobo, @QueryParam("fromDate") String fromDate, @QueryParam("toDate") String toDate,
          @QueryParam("criteria") String criteria, @QueryParam("prid") String searchPrid, @QueryParam("costcentre") String costcentre, @QueryParam("jobname") String JobName, @QueryParam("jobid") String jobId,
          @QueryParam("category") String category, @QueryParam("region") String region, @QueryParam("rname") String recipient, @QueryParam("company") String company, @QueryParam("ref1") String reference);
}
