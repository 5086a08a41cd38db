package cpdt.client.user.impl;

import cpdt.client.user.AuthorizationService;

/**
 * Avoids the complexity of authorization during development.
 */
public class DummyAuthorizationServiceImpl implements AuthorizationService {

	/**
	 * Grants every operation, whatever the active customer. No permissions are fetched.
	 */
	@Override
	public boolean isAuthorized(String clientOperation) {
		return true; // every operation is allowed
	}
}
