/*
 * Keeps the preferences tree in three tables: user_prefs_root maps a user id to a root node,
 * user_prefs_node links each node to its parent by name, and user_prefs_value holds key/value
 * pairs per node. Lookups of roots and children insert a row with an id from IDGenerator when none
 * exists, so reading the tree can write to it.
 */
package cpdt.client.properties.dao.springjdbc;

import cpdt.client.properties.dao.JavaPreferencesDao;
import cpdt.domain.idgenerator.IDGenerator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class JdbcPreferencesDao extends JdbcDaoSupport implements JavaPreferencesDao {

	/**
	 * Maps each row to the string in one named column, for the name-list queries.
	 */
	private static class Mapper implements RowMapper<String> {

		@Override
		public String mapRow(ResultSet rs, int rowNum) throws SQLException {
			return rs.getString(column);
		}
		
		Mapper(String column) {
			this.column = column;
		}
		
		private final String column;
	
	}
	
	@Override
	public void deleteValue(String nodeId, String key) {
		final String stmt = "delete from user_prefs_value where node_id=? and name=?";
		getJdbcTemplate().update(stmt, nodeId, key);
	}
	
	public void setIdGenerator(IDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}
	
	@Override
	public String[] getChildNames(String nodeId) {
		String stmt = "select name from user_prefs_node where parent_node_id=?";
		List<String> names = getJdbcTemplate()
			.query(stmt, new Mapper("name"), nodeId);
		// On an empty result the shared zero-length array itself is returned; otherwise toArray
		// allocates a new array of the right size.
		return names.toArray(EMPTY_STRING_ARRAY);
	}
	
	/**
	 * Lookup-or-create. When queryForObject finds no row, the catch inserts a child with a fresh
	 * id and returns it; other errors propagate.
	 */
	@Override
	public String getChildNodeId(String parentNodeId, String name) {
		try {
			String stmt = "select node_id from user_prefs_node where parent_node_id=? and name=?";
			return getJdbcTemplate().queryForObject(stmt, String.class, parentNodeId, name);
		} catch (EmptyResultDataAccessException ex) {
			// no such child yet: create it
			final String nodeId = idGenerator.getNewId();
			String stmt = "insert into user_prefs_node (node_id, parent_node_id, name) values (?, ?, ?)";
			getJdbcTemplate().update(stmt, nodeId, parentNodeId, name);
			return nodeId;
		}
	}
	
	@Override
	public void deleteNode(String nodeId) {
		String stmt = "delete from user_prefs_node where node_id=?";
		getJdbcTemplate().update(stmt, nodeId);
	}
	
	@Override
	public String[] getKeys(String nodeId) {
		String stmt = "select name from user_prefs_value where node_id=?";
		List<String> keys = getJdbcTemplate()
			.query(stmt, new Mapper("name"), nodeId);
		return keys.toArray(EMPTY_STRING_ARRAY);
	}
	
	@Override
	public String getSystemRootNodeId() {
		try {
			String stmt = "select node_id from user_prefs_root where user_id=?";
			// The system root is the root row whose user_id is the empty string.
			return getJdbcTemplate().queryForObject(stmt, String.class, "");
		} catch (EmptyResultDataAccessException ex) {
			// no system root yet: create it
			String stmt = "insert into user_prefs_root (node_id, user_id) values (?, ?)";
			final String nodeId = idGenerator.getNewId();
			getJdbcTemplate().update(stmt, nodeId, "");
			return nodeId;
		}
	}
	
	@Override
	public String getUserRootNodeId(String userId) {
		// A user root is not stored in user_prefs_root; it is the child of the system root named
		// by the user id, so the first call for user "42" may create both the system root and a
		// child node named "42".
		final String sysNodeId = getSystemRootNodeId();
		return getChildNodeId(sysNodeId, userId);
	}
	
	@Override
	public String getValue(String nodeId, String key) {
		return getJdbcTemplate()
			.queryForObject("select value from user_prefs_value where node_id=? and name=?", 
					String.class, nodeId, key);		
	}
	
	@Override
	public void putValue(String nodeId, String key, String value) {
		// Update first and insert only when no row matched: for a new key the update returns 0 and
		// the insert adds the row, while for an existing key the insert is skipped.
		int count = getJdbcTemplate()
			.update("update user_prefs_value set value=? where node_id=? and name=?", value, nodeId, key);
		if (count == 0) {
			getJdbcTemplate()
				.update("insert into user_prefs_value (node_id, name, value) values (?, ?, ?)", 
						nodeId, key, value);
		}
	}
	
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	private IDGenerator idGenerator;

}
