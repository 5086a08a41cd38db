package cpdt.client.registration.service;

import cpdt.domain.common.ClientRegistration;

/**
 * Implementations sync the stored registration with the remote one on each call.
 */
public interface ClientRegistrationService {

	/**
	 * Updates the local and remote client registration data, returns the new remote data
	 */
	public ClientRegistration checkRegistration();

}
