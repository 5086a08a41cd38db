/*
 * Describes the predefined-good REST resource as a JAX-RS interface under
 * /{customer}/{workgroup}/predefinedgood, so a client proxy can turn each method into an HTTP
 * call. The collection path takes GET for the list and POST for creation. The /{predefinedgoodid}
 * sub-path takes GET, PUT and DELETE on a single good. Request and response bodies use the
 * application/vnd.cpc.dop-v1+xml media type.
 */
package cpdt.client.predefinedgood.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.common.Item;
import cpdt.domain.common.PredefinedGood;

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

@Path("/{customer}/{workgroup}/predefinedgood")
public interface PredefinedGoodRemoteService extends BaseDopRemoteService {

    /**
     * Lists the workgroup's goods as Item entries, not as full PredefinedGood objects.
     */
    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    List<Item> getAll(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup);

    @Path("/{predefinedgoodid}")
    @GET
    @Produces("application/vnd.cpc.dop-v1+xml")
    PredefinedGood getPredefinedGood(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("predefinedgoodid") String predefinedGoodId);

    /**
     * nocacheflush is a query parameter; the unannotated PredefinedGood parameter is the XML
     * request body.
     */
    @POST
    @Consumes("application/vnd.cpc.dop-v1+xml")
    @Produces("application/vnd.cpc.dop-v1+xml")
    void create(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @QueryParam("nocacheflush") String noCacheFlush, PredefinedGood predefinedGood);

    /**
     * Replaces the good addressed by the path id with the body; the id is not taken from the body.
     */
    @Path("/{predefinedgoodid}")
    @PUT
    @Consumes("application/vnd.cpc.dop-v1+xml")
    @Produces("application/vnd.cpc.dop-v1+xml")
    void update(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("predefinedgoodid") String predefinedGoodId, PredefinedGood predefinedGood);

    @Path("/{predefinedgoodid}")
    @DELETE
    @Produces("application/vnd.cpc.dop-v1+xml")
    void deletePredefinedGood(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("predefinedgoodid") String predefinedGoodId);

}
