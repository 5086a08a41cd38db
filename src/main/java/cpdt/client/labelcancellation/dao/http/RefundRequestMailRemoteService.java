/*
 * JAX-RS client contract that POSTs a refund request to the mail-side resource, using the mail
 * vendor XML media type for the request and the reply.
 */
package cpdt.client.labelcancellation.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.dr.RefundServiceTicket;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{customer}/{workgroup}/deliveryrequest/{drid}/refund")
public interface RefundRequestMailRemoteService extends BaseMailRemoteService {
    @POST
    @Produces("application/vnd.cpc.mail-v1+xml")
    @Consumes("application/vnd.cpc.mail-v1+xml")
    RefundServiceTicket requestRefund(@PathParam("customer") String mailCustomer, @PathParam("workgroup") String mailWorkgroup, @PathParam("drid") String drid, String emailAddress);
}
