/*
 * Declares the HTTP call that returns whether smbcustomer has SMB status as seen from customer.
 * HttpSMBStatusDao calls it.
 */
package cpdt.client.customer.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

public interface SMBStatusRemoteService  extends BaseDopRemoteService {
	
	@Path("/{customer}/{smbcustomer}/smbstatus")
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	Boolean isSMBCustomer(@PathParam("customer") String customer, @PathParam("smbcustomer") String smbCustomer);

}
