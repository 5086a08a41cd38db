/*
 * Persistence for a preferences tree in which nodes are addressed by string ids, children by name
 * under a parent id, and values by key within a node.
 */
package cpdt.client.properties.dao;

public interface JavaPreferencesDao {
	
	public void putValue(String nodeId, String key, String value);
	public void deleteValue(String nodeId, String key);
	public String getValue(String nodeId, String key);
	public void deleteNode(String nodeId);
	public String[] getKeys(String nodeId);
	public String[] getChildNames(String nodeId);
	public String getChildNodeId(String parentNodeId, String name);
	public String getSystemRootNodeId();
	public String getUserRootNodeId(String userId);

}
