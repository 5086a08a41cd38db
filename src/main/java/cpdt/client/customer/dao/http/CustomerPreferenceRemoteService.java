/*
 * Declares the HTTP calls that read and replace one customer's preference set within a workgroup.
 * Both calls use the DOP v1 XML media type. HttpCustomerPreferencesDao fills the customer segment
 * from its argument and the workgroup segment from client state.
 */
package cpdt.client.customer.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.preference.PreferenceSet;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{customer}/{workgroup}/preferences")
public interface CustomerPreferenceRemoteService extends BaseDopRemoteService {

	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	PreferenceSet get(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup);		

	@PUT
	@Consumes("application/vnd.cpc.dop-v1+xml")
	@Produces("application/vnd.cpc.dop-v1+xml")
	void update(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup,
		PreferenceSet preferenceSet);

}
