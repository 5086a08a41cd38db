/*
 * Asks the server whether a customer has SMB status. The active customer from ClientState goes in
 * the first path segment and the queried customer in the second.
 */
package cpdt.client.customer.dao.http;

import cpdt.client.customer.dao.SMBStatusDao;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CustomerId;

import java.util.Objects;

public class HttpSMBStatusDao implements SMBStatusDao {

	private ClientState clientState;
	private SMBStatusRemoteService smbStatusRemoteService;
	
	@Override
	public boolean isSMBCustomer(CustomerId customerId) {
		// The remote Boolean is unboxed to boolean, so a null response raises NullPointerException
		// here.
		return smbStatusRemoteService.isSMBCustomer(Objects.toString(clientState.getActiveCustomer(), null),
			Objects.toString(customerId, null));
	}
	
	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setSmbStatusRemoteService(SMBStatusRemoteService smbStatusRemoteService) {
		this.smbStatusRemoteService = smbStatusRemoteService;
	}
	
}
