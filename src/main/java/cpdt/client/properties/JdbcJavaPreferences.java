/*
 * Exposes a tree of java.util.prefs nodes backed by a JavaPreferencesDao, each node holding the
 * DAO and the database id of its own row. AbstractPreferences handles the public API, caching and
 * locking, and calls the SPI methods here, each of which forwards to the DAO with this node's id.
 */
package cpdt.client.properties;

import cpdt.client.properties.dao.JavaPreferencesDao;

import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

public class JdbcJavaPreferences extends AbstractPreferences {

	protected JdbcJavaPreferences(JavaPreferencesDao dao, AbstractPreferences parent, String name, String nodeId) {
		super(parent, name);
		this.currentNodeId = nodeId;
		this.javaPreferencesDao = dao;
	}
	
	@Override
	protected void putSpi(String key, String value) {
		javaPreferencesDao.putValue(currentNodeId, key, value);
	}
	
	@Override
	protected String getSpi(String key) {
		return javaPreferencesDao.getValue(currentNodeId, key);
	}

	@Override
	protected void removeSpi(String key) {
		javaPreferencesDao.deleteValue(currentNodeId, key);
	}
	
	@Override
	protected void removeNodeSpi() throws BackingStoreException {
		javaPreferencesDao.deleteNode(currentNodeId);
	}

	@Override
	protected String[] keysSpi() throws BackingStoreException {
		return javaPreferencesDao.getKeys(currentNodeId);
	}

	@Override
	protected String[] childrenNamesSpi() throws BackingStoreException {
		return javaPreferencesDao.getChildNames(currentNodeId);
	}

	@Override
	protected AbstractPreferences childSpi(String name) {
		// AbstractPreferences calls this when a child is not cached; with JdbcPreferencesDao a
		// missing child row is inserted by the lookup, so merely asking for a child persists it.
		final String childId = javaPreferencesDao.getChildNodeId(currentNodeId, name);
		return new JdbcJavaPreferences(javaPreferencesDao, this, name, childId);
	}

	/**
	 * Empty because every put and remove is written through the DAO at once, leaving nothing
	 * buffered to flush or reload.
	 */
	@Override
	protected void syncSpi() throws BackingStoreException {
	}

	@Override
	protected void flushSpi() throws BackingStoreException {
	}
	
	private final String currentNodeId;
	private final JavaPreferencesDao javaPreferencesDao;

}
