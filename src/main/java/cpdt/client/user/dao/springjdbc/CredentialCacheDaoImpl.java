/*
 * Persists remembered credentials in the credential_cache table through Spring's JdbcTemplate.
 * save updates the row that matches the user id or inserts one, then prunes the oldest rows beyond
 * maxSaved. Each write stamps the row with the table's highest usage_sequence plus one, so getAll
 * lists the most recent first. Database errors are logged at debug level and swallowed.
 */
package cpdt.client.user.dao.springjdbc;

import cpdt.client.user.CredentialCache;
import cpdt.client.user.dao.CredentialCacheDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class CredentialCacheDaoImpl extends JdbcDaoSupport implements CredentialCacheDao {
	private Logger loggerCacheDao = LoggerFactory.getLogger(CredentialCacheDaoImpl.class);
	private int maxSaved = 10;
	
	@Override
	public void save(CredentialCache credentials) {
		try { 
			// Zero updated rows means the user has no row yet, so one is inserted.
			if (0 == update(credentials)) {
				create(credentials);
			}
			pruneOldest();
		} catch (Exception e) {
			loggerCacheDao.debug("saving credential cache", e);
		}
	}
	
	
	@Override
	public List<CredentialCache> getAll() {
		try {
			return getJdbcTemplate().query("select * from credential_cache order by usage_sequence desc", new CredCachedRowMapper());
		} catch (DataAccessException e) {
			loggerCacheDao.debug("can't load credential cache", e);
			return new ArrayList<CredentialCache>();
		}
	}

	private void create(CredentialCache credentials) {
		int nextSequence = getMaxSequence() + 1;
		getJdbcTemplate().update("insert into credential_cache (user_id, salt,password_hash,usage_sequence) values (?, ?, ?, ?)",
				new Object[] {credentials.getUserId(), credentials.getSalt(), credentials.getPasswordHash(), nextSequence});
	}


	private void pruneOldest() {
		List<Integer> sequences = getJdbcTemplate().queryForList("select usage_sequence from credential_cache order by usage_sequence desc", Integer.class);
		// Example: with maxSaved 10 and sequences 12 down to 1, index 10 holds 2, so sequences 2
		// and 1 are deleted.
		if (sequences.size() > maxSaved) {
			getJdbcTemplate().update("delete from credential_cache where usage_sequence <= ?", new Object[] {sequences.get(maxSaved)});
		}
	}

	private int update(CredentialCache credentials) {
		// The row becomes the newest: if the current maximum is 6, it gets 7.
		int nextSequence = getMaxSequence() + 1;
		return getJdbcTemplate().update("update credential_cache set salt=?,password_hash=?,usage_sequence=? where upper(user_id)=?",
				new Object[] { credentials.getSalt(), credentials.getPasswordHash(), nextSequence, credentials.getUserId()});
	}

	int getRowCount() {
		return getJdbcTemplate().queryForObject("select count(*) from  credential_cache", Integer.class);
	}
	
	void clearAll() {
		getJdbcTemplate().update("delete from credential_cache");
	}

	/**
	 * @return 0 if there are no users in the table
	 */
	private int getMaxSequence() {
		// max over an empty table returns SQL NULL, which arrives here as a null Integer.
		Integer max = getJdbcTemplate().queryForObject("select max(usage_sequence) from  credential_cache", Integer.class);
		if (max == null) {
			return 0;
		}
		
		return max.intValue();
	}

	private class CredCachedRowMapper implements RowMapper<CredentialCache> {
	    @Override
	    public CredentialCache mapRow(ResultSet rs, int rowNum) throws SQLException {
	    	CredentialCache cc = new CredentialCache();
	    	cc.setUserId(rs.getString("USER_ID"));

	    	// If a later column is missing, the partly filled record is still returned.
	    	try {
	    	cc.setSalt(rs.getString("SALT"));
	    	cc.setPasswordHash(rs.getString("PASSWORD_HASH"));
	    	cc.setUsageSequence(rs.getInt("USAGE_SEQUENCE"));
	    	} catch (SQLException e) {
	    		loggerCacheDao.debug("partial credential load", e);
	    	}

	    	return cc;
	    }
	}

	@Override
	public CredentialCache get(String userId) {
		try {
			// No match, several matches or any other data access error all yield null.
			return getJdbcTemplate().queryForObject("select * from credential_cache where upper(user_id) = ?", new CredCachedRowMapper(), new Object[]{userId.toUpperCase()});
    	} catch (DataAccessException e) {
    		loggerCacheDao.debug("credential load", e);
    		return null;
    	}
	}


	public void setMaxSaved(int maxSaved) {
		this.maxSaved = maxSaved;
	
	}



}
