package cpdt.client.user.impl;

import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.state.ClientState;
import cpdt.client.user.AuthorizationService;
import cpdt.client.user.dao.PermissionsDao;
import cpdt.client.util.Prefetchable;
import cpdt.domain.common.CustomerId;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Determines if an operation is authorized based on permissions received from the server. Permissions are fetched
 * per active customer through the {@link EntityFetcherService}.
 */
public class AuthorizationServiceImpl implements AuthorizationService, Prefetchable {

	private PermissionsDao	permissionsDao;

	private ClientState		clientState;

	private EntityFetcherService<CustomerId, Set<String>>	entityFetcherService;

	@Override
	public boolean isAuthorized(String clientOperation) {
		// Permissions are fetched on every call for whichever customer is active at that moment,
		// so switching customers changes the answer without touching this object.
		Set<String> perms = entityFetcherService.get(clientState.getActiveCustomer(), permissionsDao, 0);
		return perms.contains(clientOperation);
	}

	@Override
	public void prefetch(FetchedOnEvent onEvent) {
		// Only the login event loads permissions. The fetcher is keyed by customer alone, so a
		// category group change needs no reload.
		if (FetchedOnEvent.ON_SUCCESSFUL_LOGIN == onEvent) {
			// this will cause the permissions to be loaded into the cache 
			isAuthorized("");
		}
	}

	/**
	 * DI dao that loads permissions from server
	 * 
	 * @param permissionsDao
	 */
	public void setPermissionsDao(PermissionsDao permissionsDao) {
		this.permissionsDao = permissionsDao;
	}

	/**
	 * DI. Used to provide an instance of {@link ClientState} to get the active customer.
	 * 
	 * @param clientState
	 */
	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	/**
	 * DI. Used to access the permissions.
	 * 
	 * @param entityFetcherService
	 */
	@Autowired
	public void setEntityFetcherService(EntityFetcherService<CustomerId, Set<String>> entityFetcherService) {
		this.entityFetcherService = entityFetcherService;
	}
}
