/*
 * Declares the HTTP call on the mail service that lists the reconcilable MOBO customer ids for a
 * customer, workgroup and category group. HttpCustomerDao uses it for every category group except
 * the two shipping ones.
 */
package cpdt.client.customer.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.common.CustomerId;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

public interface ReconcilableMoboCustomerMailRemoteService extends BaseMailRemoteService {


	@Path("/{customer}/{workgroup}/{catgroup}/reconcilablemobo")
	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")
	List<CustomerId> get(@PathParam("customer") String customerCode,	@PathParam("workgroup") String workgroupCode, @PathParam("catgroup") String catGroupCode);

}
