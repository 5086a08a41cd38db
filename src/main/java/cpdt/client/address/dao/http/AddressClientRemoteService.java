/*
 * Declares the JAX-RS client interface for address client resources, scoped under a customer and a
 * workgroup. Every call takes those two strings first. The remaining arguments map to path
 * segments, query parameters, or an XML request body in the vendor media type. Search, quick
 * search and id listing all return lists of Item, which HttpAddressClientDao turns into ids and
 * sort values.
 */
package cpdt.client.address.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.common.Item;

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

/**
 * This class-level path is put in front of every method path, so "/addressclient" resolves to
 * "/{customer}/{workgroup}/addressclient".
 */
@Path("/{customer}/{workgroup}")
public interface AddressClientRemoteService extends BaseShipRemoteService {

    /**
     * find, quickSearch and getAllIds all send GET to the same "/addressclient" path and differ
     * only in which query parameters they carry. The key "addtionalAddress" is sent exactly as
     * spelled here, so editing it changes the parameter name the server receives.
     */
    @Path("/addressclient")
    @GET
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    List<Item> find(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @QueryParam("sortcriteria") String sortCriteria, @QueryParam("addressgroupid") String addressGroupId,
            @QueryParam("clientId") String clientId, @QueryParam("contactName") String contactName,
            @QueryParam("companyName") String companyName, @QueryParam("addtionalAddress") String additionalAddress,
            @QueryParam("addressLineOne") String addressLineOne, @QueryParam("addressLineTwo") String addressLineTwo,
            @QueryParam("city") String city, @QueryParam("country") String country,
            @QueryParam("province") String province, @QueryParam("postalCode") String postalCode);

    /**
     * Quick search sends a single free-text value under "searchtext" alongside the sort criterion
     * and the optional group.
     */
    @Path("/addressclient")
    @GET
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    List<Item> quickSearch(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @QueryParam("sortcriteria") String sortCriteria, @QueryParam("addressgroupid") String addressGroupId,
            @QueryParam("searchtext") String searchText);

    /**
     * Creation is a POST to the client's own id path, with the optional group passed as a query
     * parameter; the response body is read as the resulting AddressClientId.
     */
    @Path("/addressclient/{addressclientid}")
    @POST
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    @Consumes({ "application/vnd.cpc.ship-v1+xml" })
    AddressClientId create(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @PathParam("addressclientid") String addressClientId, @QueryParam("addressgroupid") String addressGroupId,
            AddressClient addressClient);

    /**
     * Update is a PUT of the whole AddressClient to its id path.
     */
    @Path("/addressclient/{addressclientid}")
    @PUT
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    @Consumes({ "application/vnd.cpc.ship-v1+xml" })
    void update(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @PathParam("addressclientid") String addressClientId, AddressClient addressClient);

    /**
     * Deletes the single client named by the id path segment.
     */
    @Path("/addressclient/{addressclientid}")
    @DELETE
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    @Consumes({ "application/vnd.cpc.ship-v1+xml" })
    void delete(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @PathParam("addressclientid") String addressClientId);

    /**
     * The plural "/addressclients" path separates the bulk delete with no group from the
     * single-client delete.
     */
    @Path("/addressclients")
    @DELETE
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    @Consumes({ "application/vnd.cpc.ship-v1+xml" })
    void deleteAll(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup);

    /**
     * Bulk delete restricted to one address group, which is passed as a path segment rather than a
     * query parameter.
     */
    @Path("/addressclients/{addressGroupId}")
    @DELETE
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    @Consumes({ "application/vnd.cpc.ship-v1+xml" })
    void deleteAll(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @PathParam("addressGroupId") String addressGroupId);

    /**
     * Fetches one client by id; the XML response is read as an AddressClient.
     */
    @Path("/addressclient/{addressclientid}")
    @GET
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    AddressClient get(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @PathParam("addressclientid") String addressClientId);

    /**
     * Lists client ids, optionally restricted to one group through the query parameter; no sort
     * criterion is sent.
     */
    @Path("/addressclient")
    @GET
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    List<Item> getAllIds(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @QueryParam("addressgroupid") String addressGroupId);

}
