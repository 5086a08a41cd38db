/*
 * Declares the JAX-RS client interface for address groups under
 * "/{customer}/{workgroup}/addressgroup". Listing ids is a GET on that base path. Fetching,
 * creating, updating and deleting one group add the group id as a further path segment and
 * exchange XML in the vendor media type.
 */
package cpdt.client.address.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.address.AddressGroup;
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

@Path("/{customer}/{workgroup}/addressgroup")
public interface AddressGroupRemoteService extends BaseShipRemoteService {

    /**
     * This GET has no method path, so it hits the base path; the optional addressclientid query
     * parameter carries the client whose groups are wanted.
     */
    @GET
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    List<Item> getAllIds(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @QueryParam("addressclientid") String addressClientId);

    @Path("/{addressgroupid}")
    @GET
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    AddressGroup get(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @PathParam("addressgroupid") String addressGroupId);

    /**
     * create returns nothing, so the caller supplies the group id in the path itself.
     */
    @Path("/{addressgroupid}")
    @POST
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    @Consumes({ "application/vnd.cpc.ship-v1+xml" })
    void create(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @PathParam("addressgroupid") String addressGroupId, AddressGroup addressGroup);

    /**
     * update uses the same path as create and differs only in the HTTP method, PUT instead of
     * POST.
     */
    @Path("/{addressgroupid}")
    @PUT
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    @Consumes({ "application/vnd.cpc.ship-v1+xml" })
    void update(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @PathParam("addressgroupid") String addressGroupId, AddressGroup addressGroup);

    /**
     * Deletes the group named by the id path segment.
     */
    @Path("/{addressgroupid}")
    @DELETE
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    @Consumes({ "application/vnd.cpc.ship-v1+xml" })
    void delete(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @PathParam("addressgroupid") String addressGroupId);

}
