package cpdt.client.user.impl;

import cpdt.client.user.CredentialCache;
import cpdt.client.user.dao.CredentialCacheDao;

import java.util.ArrayList;
import java.util.List;

/**
 * dao implementation that stores no credentials.  
 * Used when the capability of saving passwords locally is turned OFF.
 */
public class EmptyCredentialCacheDao implements CredentialCacheDao {

	@Override
	public CredentialCache get(String userId) {
		// Always null, so a login that falls back to the local cache rethrows the server failure.
		return null;
	}

	@Override
	public void save(CredentialCache credentials) {
	}

	@Override
	public List<CredentialCache> getAll() {
		// A fresh empty list on each call, so no saved user IDs are offered.
		return new ArrayList<CredentialCache>();
	}

}
