package cpdt.client.user;

/**
 * Used by users of the client side model to query the permissions granted to the logged in user.
 */
public interface AuthorizationService {

	/**
	 * Is the logged in user authorized to perform the provided function?
	 * @param authorizationName the resource/phrase to check for
	 * @return true if the user is allowed access, false otherwise.
	 */
	boolean isAuthorized(String authorizationName);	
}
