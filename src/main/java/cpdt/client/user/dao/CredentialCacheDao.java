package cpdt.client.user.dao;

import cpdt.client.user.CredentialCache;

import java.util.List;

/**
 * Stores 'remembered' credentials. The password is kept only as a salted MD5 hash.
 */
public interface CredentialCacheDao {

	/**
	 * @return null if the user has no cached credentials
	 */
	CredentialCache get(String userId);

	void save(CredentialCache credentials);
	
	List<CredentialCache> getAll();

}
