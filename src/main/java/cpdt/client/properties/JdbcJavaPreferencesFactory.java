/*
 * Builds Preferences roots over the JDBC-backed nodes: a system root, and a per-user root whose
 * parent is the system root. The user id comes from ClientState, and without one userRoot falls
 * back to the system root. Every call builds fresh node objects, and both setters must run before
 * any root is requested.
 */
package cpdt.client.properties;

import cpdt.client.properties.dao.JavaPreferencesDao;
import cpdt.client.state.ClientState;

import java.util.prefs.AbstractPreferences;
import java.util.prefs.Preferences;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcJavaPreferencesFactory {

	public Preferences systemRoot() {
		return getUserRoot("");
	}

	public Preferences userRoot() {
		if (clientState.getUserId() == null) {
			logger.debug("No user id. Use system root node.");
			return systemRoot();
		}
		final String userId = clientState.getUserId().toString();
		return getUserRoot(userId);
	}
	
	private Preferences getUserRoot(String userId) {
		if (StringUtils.isBlank(userId)) {
			final String nodeId = javaPreferencesDao.getSystemRootNodeId();
			// The empty name matters: AbstractPreferences accepts a null parent only for a node
			// named "".
			return new JdbcJavaPreferences(javaPreferencesDao, null, userId, nodeId);
		}
		final AbstractPreferences sysPrefs = ((AbstractPreferences)systemRoot());
		final String userRootNodeId = javaPreferencesDao.getUserRootNodeId(clientState.getUserId().toString());
		return new JdbcJavaPreferences(javaPreferencesDao, sysPrefs, userId, userRootNodeId);
	}
	
	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}
	
	public void setJavaPreferencesDao(JavaPreferencesDao javaPreferencesDao) {
		this.javaPreferencesDao = javaPreferencesDao;
	}
	
	private JavaPreferencesDao javaPreferencesDao;
	private ClientState clientState;
	private Logger logger = LoggerFactory.getLogger(JdbcJavaPreferencesFactory.class);

}
