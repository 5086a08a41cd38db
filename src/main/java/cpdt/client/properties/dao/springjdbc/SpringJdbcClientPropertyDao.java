/*
 * Reads and writes name/value pairs in one table whose name is fixed at construction and spliced
 * into the four SQL strings. Every name is trimmed and upper-cased before use, and saveOrUpdate
 * turns a null value into a delete.
 */
package cpdt.client.properties.dao.springjdbc;

import cpdt.client.properties.dao.ClientPropertyDao;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.transaction.annotation.Transactional;

public class SpringJdbcClientPropertyDao extends JdbcDaoSupport implements ClientPropertyDao {
	
	public SpringJdbcClientPropertyDao(String tableName) {
		sqlDelete = "delete from "+tableName+" where name=?";
		sqlGet = "select value from "+tableName+" where name=?";
		sqlUpdate = "update "+tableName+" set value=? where name=?";
		sqlSave = "insert into "+tableName+" (name, value) values (?, ?)";
	}
	
	@Override
	public void delete(String name) {
		getJdbcTemplate().update(sqlDelete, normalizeKey(name));
	}

	/**
	 * Makes " proxy.used " and "PROXY.USED" address the same row; a null key throws
	 * NullPointerException.
	 */
	private static String normalizeKey(String key) {
		return key.trim().toUpperCase();
	}
	
	@Override
	public String get(String name) {
		try {
			return getJdbcTemplate().queryForObject(sqlGet, String.class, normalizeKey(name));
		} catch (EmptyResultDataAccessException ex) {
			// A missing row reads as null rather than an exception.
			return null;
		}
	}

	private void save(String name, String value) {
		getJdbcTemplate().update(sqlSave, normalizeKey(name), value);
	}
	
	private int update(String name, String value) {
		if (value == null) {
			return getJdbcTemplate().update(sqlDelete, normalizeKey(name));
		}
		return getJdbcTemplate().update(sqlUpdate, value, normalizeKey(name));
	}
	
	@Transactional
	@Override
	public void saveOrUpdate(String name, String value) {
		if (value == null) {
			delete(name);
		} else if (0 == update(name, value)) {
			save(name, value);
		}
	}
	
	private final String sqlDelete;
	private final String sqlGet;
	private final String sqlUpdate;
	private final String sqlSave;

}
