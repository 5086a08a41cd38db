package cpdt.client.proxy.service;

import cpdt.client.proxy.Proxy;
import cpdt.client.proxy.ProxyConfig;

/**
 * This class manages the Proxy configuration of the ASB Client.
 *  
 */
public interface ProxyConfigService {
	
	/**
	 * Saves the {@link ProxyConfig}.
	 * 
	 * NOTE: this also sets the proxy config on all the proxy clients cached. 
	 * 
	 * @param proxyConfig
	 */
	void saveProxyConfig(ProxyConfig proxyConfig);
	
	/**
	 * @return Returns the configured Proxy server  
	 */
	ProxyConfig getProxyConfig();
	
	/**
	 * Tests the connection to the Proxy, and determines if it is working or not.     
	 * @param proxy
	 * @throws ClientCommonException if an error occurs.
	 */
	void testProxySetting(Proxy proxy);
	
	
}
