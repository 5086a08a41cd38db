/*
 * Checks, applies and stores proxy settings. A proxy is checked by sending a health-check GET
 * through it to the server that dopUrlBuilder describes. saveProxyConfig runs that check on the
 * SSL proxy when proxy use is on. It then pushes the config to the shared ProxyClientService and
 * saves it through the DAO. A failed check throws before either step, so a proxy that fails is
 * neither applied nor stored. The three collaborators are injected by setters and must be set
 * before any method runs.
 */
package cpdt.client.proxy.service.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.proxy.Proxy;
import cpdt.client.proxy.ProxyConfig;
import cpdt.client.proxy.dao.ProxyConfigDao;
import cpdt.client.proxy.service.ProxyConfigService;
import cpdt.client.remote.ProxyClientService;
import cpdt.client.remote.service.builder.UrlBuilder;

import java.io.IOException;
import java.util.Objects;

import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link ProxyConfigService}
 *
 */
public class ProxyConfigServiceImpl implements ProxyConfigService {

	/**
	 * Collaborators injected through the setters below; all three are null until set.
	 */
	private ProxyConfigDao proxyConfigDao;
	private ProxyClientService proxyAllClientService;
	private UrlBuilder dopUrlBuilder;
	
	private final Logger logger = LoggerFactory.getLogger(ProxyConfigServiceImpl.class);

	@Override
	public ProxyConfig getProxyConfig() {
		return proxyConfigDao.get();
	}

	@Override
	public void saveProxyConfig(ProxyConfig proxyConfig) {
		// The check throws on failure, so a proxy-enabled config that fails it never reaches the
		// clients or the DAO; a config with proxy use off skips the check entirely.
		if(proxyConfig.isProxyUsed()) {
			testProxySetting(proxyConfig.getSslProxy());			
		}		 
		
		// Clients receive the new config before it is stored, so if the save throws, the clients
		// keep a config that was never persisted.
		proxyAllClientService.setProxyConfig(proxyConfig);
		proxyConfigDao.save(proxyConfig);	 
		
	}

	@Override
	public void testProxySetting(Proxy proxy) {
		// A null proxy or a missing host is rejected with the same PROXY_CONFIG error as a host given with port 0.
		if (proxy == null || proxy.getHost() == null
				|| (proxy.getHost() != null && proxy.getPort() == 0)) {
			throw new ClientCommonException(ClientCommonExceptionId.PROXY_CONFIG, "When proxy host is specified, the proxy port cannot be 0 [ZERO].");
		}
		
		
		// Credentials are scoped to the proxy's host and port only; a null username or password
		// becomes an empty string, so a credentials entry is always registered even when none was
		// configured.
		CredentialsProvider credsProvider = new BasicCredentialsProvider();
		String username = Objects.toString(proxy.getUsername(), "");
		String password = Objects.toString(proxy.getPassword(), "");
	    credsProvider.setCredentials(
	            new AuthScope(proxy.getHost(), proxy.getPort()),
	            new UsernamePasswordCredentials(username, password));
	    
	    // A fresh client is built for each check and closed by try-with-resources when the check
	    // ends.
	    try (CloseableHttpClient httpclient = HttpClients.custom()
		            .setDefaultCredentialsProvider(credsProvider)
		            .build()) {
		        // The request goes to the base URL's host, with a path of the builder's context
		        // plus "/healthcheck", and is routed through the proxy by the per-request
		        // RequestConfig.
		        HttpHost target = HttpHost.create(dopUrlBuilder.getBaseUrl());
		        HttpHost proxyHost = new HttpHost(proxy.getHost(), proxy.getPort()); 
		        RequestConfig config = RequestConfig.custom().setProxy(proxyHost).build();
		        
		        HttpGet httpget = new HttpGet(dopUrlBuilder.getContext() + "/healthcheck");
		        httpget.setConfig(config);
		 
		        logger.debug("Executing proxy check {} to {} via {}", httpget.getRequestLine(), target, proxy);
	            
	            // This catch also takes the PROXY_ERROR thrown below for a non-200 status, so
	            // every failure in this block surfaces as a PROXY_ERROR wrapping its cause.
	            try (CloseableHttpResponse response = httpclient.execute(target, httpget)) {
	            	int status = response.getStatusLine().getStatusCode();
	            	
					// Only 200 counts as success; a 204 or a 407 from the proxy both fail the
					// check.
					if(status != HttpStatus.SC_OK) {
	            		throw new ClientCommonException(ClientCommonExceptionId.PROXY_ERROR);
	            	}
					else {
						logger.debug("Proxy check:{}", EntityUtils.toString(response.getEntity()));	
					}
	            } 
	            catch(Exception e) {
	            	throw new ClientCommonException(ClientCommonExceptionId.PROXY_ERROR, e);
	            }
		    
	    }
	    catch(IOException e) {
	    	throw new ClientCommonException(ClientCommonExceptionId.PROXY_ERROR, e);
	    }
	}

	public void setProxyConfigDao(ProxyConfigDao proxyConfigDao) {
		this.proxyConfigDao = proxyConfigDao;
	}

	public void setProxyAllClientService(ProxyClientService proxyAllClientService) {
		this.proxyAllClientService = proxyAllClientService;
	}

	public void setDopUrlBuilder(UrlBuilder dopUrlBuilder) {
		this.dopUrlBuilder = dopUrlBuilder;
	}

}
