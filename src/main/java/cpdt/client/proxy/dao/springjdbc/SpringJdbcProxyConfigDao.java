/*
 * Maps a ProxyConfig onto five fixed property names in ClientPropertyDao: the enabled flag plus
 * one property per SSL proxy field. get always returns a config holding a Proxy object, with
 * absent values left null or at their defaults; save either writes all five keys or clears all
 * five.
 */
package cpdt.client.proxy.dao.springjdbc;

import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.proxy.Proxy;
import cpdt.client.proxy.ProxyConfig;
import cpdt.client.proxy.dao.ProxyConfigDao;
import cpdt.util.Base64Encode;

import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.transaction.annotation.Transactional;

public class SpringJdbcProxyConfigDao extends JdbcDaoSupport implements ProxyConfigDao {

	@Transactional
	@Override
	public ProxyConfig get() {
		String host = clientPropertyDao.get(PROXY_SSL_HOST);
		String port = clientPropertyDao.get(PROXY_SSL_PORT);
		String user = clientPropertyDao.get(PROXY_SSL_USERNAME);
		String pass = clientPropertyDao.get(PROXY_SSL_PASSWORD);
		String flag = clientPropertyDao.get(PROXY_USED);
		
		ProxyConfig config = new ProxyConfig();
		// Boolean.parseBoolean yields false for a missing (null) flag or for any text other than
		// "true", ignoring case.
		config.setProxyUsed(Boolean.parseBoolean(flag));
		config.setSslProxy(new Proxy());
		config.getSslProxy().setHost(host);
		config.getSslProxy().setUsername(user);
		// The password is stored Base64-encoded and decoded here; save encodes it, so the two must
		// stay paired.
		config.getSslProxy().setPassword(pass == null ? null : Base64Encode.decode(pass));
		// With no stored port the Proxy keeps its own default; a non-numeric stored value makes
		// parseInt throw NumberFormatException.
		if (port != null) {
			config.getSslProxy().setPort(Integer.parseInt(port));
		}
		return config;
	}
	
	@Transactional
	@Override
	public void save(ProxyConfig proxyConfig) {
		// Without a proxy or host, passing null makes the ClientPropertyDao delete each key, so a
		// later get sees the flag as false and the host as null.
		if (proxyConfig.getSslProxy() == null || proxyConfig.getSslProxy().getHost() == null) {
			clientPropertyDao.saveOrUpdate(PROXY_USED, null);
			clientPropertyDao.saveOrUpdate(PROXY_SSL_HOST, null);
			clientPropertyDao.saveOrUpdate(PROXY_SSL_PORT, null);
			clientPropertyDao.saveOrUpdate(PROXY_SSL_USERNAME, null);
			clientPropertyDao.saveOrUpdate(PROXY_SSL_PASSWORD, null);
		} else {
			final String pass = proxyConfig.getSslProxy().getPassword();
			clientPropertyDao.saveOrUpdate(PROXY_USED, String.valueOf(proxyConfig.isProxyUsed()));
			clientPropertyDao.saveOrUpdate(PROXY_SSL_HOST, proxyConfig.getSslProxy().getHost());
			clientPropertyDao.saveOrUpdate(PROXY_SSL_PORT, String.valueOf(proxyConfig.getSslProxy().getPort()));
			clientPropertyDao.saveOrUpdate(PROXY_SSL_USERNAME, proxyConfig.getSslProxy().getUsername());
			clientPropertyDao.saveOrUpdate(PROXY_SSL_PASSWORD, pass == null ? null : Base64Encode.encode(pass));
		}
	}
	
	public void setClientPropertyDao(ClientPropertyDao clientPropertyDao) {
		this.clientPropertyDao = clientPropertyDao;
	}

	private ClientPropertyDao clientPropertyDao;
	private static final String PROXY_USED = "PROXY.USED";
	private static final String PROXY_SSL_HOST = "PROXY.SSL.HOST";
	private static final String PROXY_SSL_PORT = "PROXY.SSL.PORT";
	private static final String PROXY_SSL_USERNAME = "PROXY.SSL.USERNAME";
	private static final String PROXY_SSL_PASSWORD = "PROXY.SSL.PASSWORD";

}
