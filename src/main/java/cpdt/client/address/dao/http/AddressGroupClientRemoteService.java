/*
 * Declares the JAX-RS call that sends an address client's list of group ids to the server as an
 * XML PUT body.
 */
package cpdt.client.address.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.address.AddressGroupId;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

public interface AddressGroupClientRemoteService extends BaseShipRemoteService {

    /**
     * This interface has no class-level path, so the full path, including customer and workgroup,
     * is written on the method.
     */
    @Path("/{customer}/{workgroup}/addressgroupclient/{addressclientid}")
    @PUT
    @Produces({ "application/vnd.cpc.ship-v1+xml" })
    @Consumes({ "application/vnd.cpc.ship-v1+xml" })
    void set(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
            @PathParam("addressclientid") String addressClientId, List<AddressGroupId> addressGroupIds);

}
