/*
 * Declares the ship-side counterpart of the mail contract, with the same path and parameters but
 * the ship v1 XML media type. HttpCustomerDao uses it when the client state's category group is
 * shipping or one-step shipping.
 */
package cpdt.client.customer.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.common.CustomerId;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

public interface ReconcilableMoboCustomerShipRemoteService extends BaseShipRemoteService {


	@Path("/{customer}/{workgroup}/{catgroup}/reconcilablemobo")
	@GET
	@Produces("application/vnd.cpc.ship-v1+xml")
	List<CustomerId> get(@PathParam("customer") String customerCode,	@PathParam("workgroup") String workgroupCode, @PathParam("catgroup") String catGroupCode);

}
