/*
 * Loads and stores the single proxy configuration as a whole.
 */
package cpdt.client.proxy.dao;

import cpdt.client.proxy.ProxyConfig;

public interface ProxyConfigDao {
	
	public void save(ProxyConfig proxyConfig);
	public ProxyConfig get();

}
