/*
 * Reads the relationship between the active customer and one MOBO customer in the current
 * workgroup by forwarding three strings to CustomerRelationshipRemoteService. The active customer
 * and workgroup are taken from ClientState at call time; only the MOBO customer is a parameter.
 */
package cpdt.client.customer.dao.http;

import cpdt.client.customer.dao.CustomerMOBORelationshipDao;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CustomerId;
import cpdt.domain.customer.CustomerMOBORelationship;

import java.util.Objects;

public class HttpCustomerMOBORelationshipDao implements CustomerMOBORelationshipDao {

	private ClientState clientState;
	private CustomerRelationshipRemoteService customerRelationshipRemoteService;
	
	/**
	 * A null id or state value stays null rather than becoming the text "null".
	 */
	@Override
	public CustomerMOBORelationship get(CustomerId moboCustomer) {
		return customerRelationshipRemoteService.get(
			Objects.toString(clientState.getActiveCustomer(), null),
			Objects.toString(clientState.getWorkgroup(), null),
			Objects.toString(moboCustomer, null));
	}

	
	@Override
	public Class<CustomerMOBORelationship> getEntityClass() {
		return CustomerMOBORelationship.class;
	}


	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}


	public void setCustomerRelationshipRemoteService(CustomerRelationshipRemoteService customerRelationshipRemoteService) {
		this.customerRelationshipRemoteService = customerRelationshipRemoteService;
	}
}
