/*
 * Exposes a getter and setter for a ProxyConfig.
 */
package cpdt.client.remote;

import cpdt.client.proxy.ProxyConfig;

public interface ProxyClientService {

	ProxyConfig getProxyConfig();

	void setProxyConfig(final ProxyConfig config);

}
