/*
 * Mutable holder for whether a proxy is used and for the SSL proxy settings, filled and written
 * back by SpringJdbcProxyConfigDao.
 */
package cpdt.client.proxy;

public class ProxyConfig {

	public boolean isProxyUsed() {
		return proxyUsed;
	}

	public void setProxyUsed(boolean proxyUsed) {
		this.proxyUsed = proxyUsed;
	}
	
	public Proxy getSslProxy() {
		return sslProxy;
	}
	
	public void setSslProxy(Proxy sslProxy) {
		this.sslProxy = sslProxy;
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder("cpdt.deviceconfig.proxy.ProxyConfig:{");
		buf.append("enabled="+proxyUsed);
		buf.append(",sslProxy="+sslProxy);
		buf.append('}');
		return buf.toString();
	}
	
	private boolean proxyUsed;
	private Proxy sslProxy;

}
