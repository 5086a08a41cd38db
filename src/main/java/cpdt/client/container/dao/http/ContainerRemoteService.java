/*
 * Declares the JAX-RS contract for container storage under /{customer}/{workgroup}/container, so
 * every call is scoped by the customer and workgroup strings passed in. Requests and responses use
 * the same vendor XML media type. HttpContainerDao calls it, filling customer and workgroup from
 * client state.
 */
package cpdt.client.container.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.common.Container;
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

@Path("/{customer}/{workgroup}/container")
public interface ContainerRemoteService extends BaseDopRemoteService{

    /**
     * Returns Item entries rather than containers; HttpContainerDao reduces them to ContainerId
     * values.
     */
    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    List<Item> getAll(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup);

    @Path("/{containerId}")
    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    Container get(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
                  @PathParam("containerId") String containerId);

    /**
     * There is no id in the path; nocacheflush is a query parameter that HttpContainerDao always
     * sends as "true".
     */
    @POST
    @Consumes("application/vnd.cpc.dop-v1+xml")
    @Produces("application/vnd.cpc.dop-v1+xml")
    void create(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
                @QueryParam("nocacheflush") String nocacheflush, Container container);

    /**
     * The id appears both in the path and inside the container sent as the body.
     */
    @Path("/{containerId}")
    @PUT
    @Consumes("application/vnd.cpc.dop-v1+xml")
    @Produces("application/vnd.cpc.dop-v1+xml")
    void update(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
                @PathParam("containerId") String containerId, Container container);

    @Path("/{containerId}")
    @DELETE
    @Produces("application/vnd.cpc.dop-v1+xml")
    void delete(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
                @PathParam("containerId") String containerId);
}
