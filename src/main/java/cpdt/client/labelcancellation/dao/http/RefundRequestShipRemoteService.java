/*
 * JAX-RS client contract for the ship-side refund resource, which HttpRefundRequestDao calls. It
 * uses the ship vendor XML media type both ways.
 */
package cpdt.client.labelcancellation.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.dr.RefundServiceTicket;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{customer}/{workgroup}/deliveryrequest/{drid}/refund")
public interface RefundRequestShipRemoteService extends BaseShipRemoteService {
    @POST
    @Produces("application/vnd.cpc.ship-v1+xml")
    @Consumes("application/vnd.cpc.ship-v1+xml")
    RefundServiceTicket requestRefund(@PathParam("customer") String mailCustomer, @PathParam("workgroup") String mailWorkgroup, @PathParam("drid") String drid, String emailAddress);
}
