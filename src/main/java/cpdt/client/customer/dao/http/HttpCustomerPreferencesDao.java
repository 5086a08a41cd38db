/*
 * Reads and replaces a customer's preference set through CustomerPreferenceRemoteService, with the
 * given customer first and the workgroup from ClientState second in the path. Both methods declare
 * Spring data-access exceptions, but nothing here catches or converts errors, so whatever the
 * remote call throws reaches the caller.
 */
package cpdt.client.customer.dao.http;

import cpdt.client.customer.dao.CustomerPreferencesDao;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CustomerId;
import cpdt.domain.preference.PreferenceSet;

import java.util.Objects;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class HttpCustomerPreferencesDao implements CustomerPreferencesDao {

	private ClientState clientState;
	private CustomerPreferenceRemoteService customerPreferenceRemoteService;
	
	@Override
	public PreferenceSet get(CustomerId moboCustomerId) throws DataRetrievalFailureException {
		return customerPreferenceRemoteService.get(
			Objects.toString(moboCustomerId, null),
			Objects.toString(clientState.getWorkgroup(), null));
	}

	
	/**
	 * Sends the whole preference set as the PUT body and returns nothing. The {customer} segment
	 * is filled from moboCustomerId, not from the active customer.
	 */
	@Override
	public void update(CustomerId moboCustomerId, PreferenceSet preferenceSet) throws DataIntegrityViolationException {
		customerPreferenceRemoteService.update(
			Objects.toString(moboCustomerId, null),
			Objects.toString(clientState.getWorkgroup(), null),
			preferenceSet);
	}


	@Override
	public Class<PreferenceSet> getEntityClass() {
		return PreferenceSet.class;
	}

	
	
	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}


	public void setCustomerPreferenceRemoteService(CustomerPreferenceRemoteService customerPreferenceRemoteService) {
		this.customerPreferenceRemoteService = customerPreferenceRemoteService;
	}

}
