/*
 * Declares the HTTP calls for customer resources under /customer. They read a customer with or
 * without a workgroup segment, add and delete MOBO relationships, and read default credit cards,
 * card details and third-party accounts. Every call uses the DOP v1 XML media type.
 * HttpCustomerDao calls these methods and passes the active customer as mailedByCust on reads.
 */
package cpdt.client.customer.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.customer.CreditCardDetails;
import cpdt.domain.customer.CreditCards;
import cpdt.domain.customer.Customer;
import cpdt.domain.customer.ThirdPartyAccounts;
import cpdt.domain.preference.PreferenceSet;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/customer")
public interface CustomerRemoteService extends BaseDopRemoteService {
	
	/**
	 * Resolves to /customer/{authcustomer}; HttpCustomerDao.get picks this variant only when
	 * client state has no workgroup.
	 */
	@Path("/{authcustomer}")
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	Customer getCustomer(@PathParam("authcustomer") String authCustomer,
		@QueryParam("mailedByCust") String mailedByCust); 
	
	@Path("/{workgroup}/{authcustomer}")
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	Customer getCustomerWithWorkgroups(@PathParam("workgroup") String workgroup,
		@PathParam("authcustomer") String authCustomer,	@QueryParam("mailedByCust") String mailedByCust);	
	
	/**
	 * Unlike the reads, mailedByCust is sent here as an HTTP header rather than a query parameter.
	 */
	@Path("{workgroup}/{newMoboCustomer}/addMobo")
    @POST
    @Consumes("application/vnd.cpc.dop-v1+xml")
    @Produces("application/vnd.cpc.dop-v1+xml")
    public void addMobo(@PathParam("workgroup") String workgroup, @PathParam("newMoboCustomer") String newMoboCustomer,
    		@HeaderParam("mailedByCust") String mailedByCust, 
    		@QueryParam("contract") String contract);
	
	/**
	 * Shares its path with getCustomerWithWorkgroups and differs from it only by the DELETE
	 * method; force is sent as a query flag.
	 */
	@Path("/{workgroup}/{authcustomer}")
	@DELETE
	@Produces("application/vnd.cpc.dop-v1+xml")
	PreferenceSet deleteMoboRelationShip(@PathParam("workgroup") String workgroup,
		@PathParam("authcustomer") String authCustomer,	@QueryParam("contract") String contract,
		@QueryParam("force") boolean force);
	
	@Path("/{authcustomer}/creditcards")
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	CreditCards getCustomerDefaultCreditCards(@PathParam("authcustomer") String authCustomer,
		@QueryParam("mailedByCust") String mailedByCust);
	
	@Path("/{authcustomer}/creditcards/details")
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	CreditCardDetails getCustomerDefaultCreditCardDetails(@PathParam("authcustomer") String authCustomer,
		@QueryParam("mailedByCust") String mailedByCust);
	
	@Path("/{authcustomer}/thirdpartyaccounts")
	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	ThirdPartyAccounts getCustomerDefaultThirdPartyAccounts(@PathParam("authcustomer") String authCustomer,
		@QueryParam("mailedByCust") String mailedByCust);
	
}
