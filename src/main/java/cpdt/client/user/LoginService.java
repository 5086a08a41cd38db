package cpdt.client.user;

import cpdt.client.exception.ClientCommonException;

import java.util.List;

/**
 * Service related to logging into the client.
 */
public interface LoginService {

	/**
	 * @throws ClientCommonException if the credential could not be verified, or the workgroup info not loaded
	 */
	void login (String userId, String password) throws ClientCommonException;

	List<String> getSavedUserIds();

	void connect();
}
