/*
 * Service-level read and write of named string properties.
 */
package cpdt.client.properties.service;

public interface ClientPropertyService {
	
	public String get(String name);
	public void saveOrUpdate(String name, String value);

}
