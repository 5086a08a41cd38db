/*
 * Stores string properties by name: read one, delete one, or write one.
 */
package cpdt.client.properties.dao;

public interface ClientPropertyDao {
	
	public void delete(String name);
	public String get(String name);
	public void saveOrUpdate(String name, String value);

}
