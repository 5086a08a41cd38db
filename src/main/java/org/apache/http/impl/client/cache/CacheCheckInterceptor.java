/*
 * Forces revalidation of cached GET responses whose cache group was marked stale after they were
 * stored. For each GET it finds the stored entry under the per-user key, deserializes it and takes
 * its response date, or the matching variant's date when the entry has variants. If the cache
 * group handler says that date needs a refresh, or reading the entry fails, it adds Cache-Control
 * max-age=0 so the request is not answered from cache without the server. build must run after
 * setClientState and before the first request.
 */
package org.apache.http.impl.client.cache;

import cpdt.client.remote.cache.impl.CacheGroupHandler;
import cpdt.client.state.ClientState;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.cache.HttpCacheEntry;
import org.apache.http.client.cache.HttpCacheEntrySerializer;
import org.apache.http.client.methods.HttpRequestWrapper;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheCheckInterceptor implements HttpRequestInterceptor {

	private static final String CACHE = "cache";

	private final Logger logger = LoggerFactory.getLogger(CacheCheckInterceptor.class);

	private CacheGroupHandler cacheGroupHandler;

	private ClientState clientState;

	private EstCacheKeyGenerator cacheKeyGenerator;

	public void build() {
		cacheKeyGenerator = new EstCacheKeyGenerator(clientState);
	}

	@Override
	public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
		logger.debug("CacheCheckInterceptor:start");
		// The method comes from the wrapper under the "http.request" context attribute and the
		// cache from the "cache" attribute, so both must be present or a ClassCastException or
		// NullPointerException follows.
		HttpRequestWrapper httpRequestWrapper = (HttpRequestWrapper) context.getAttribute("http.request");
		String httpMethod = httpRequestWrapper.getMethod();
		if (httpMethod.equals("GET")) {
			String uri = request.getRequestLine().getUri();
			HttpHost host = (HttpHost) context.getAttribute("http.target_host");
			Ehcache cache = (Ehcache) context.getAttribute(CACHE);
			String key = cacheKeyGenerator.getURI(host, request);
			Element e = cache.get(key);
			if (e != null) {
				try {
					byte[] data = (byte[]) e.getObjectValue();
					HttpCacheEntrySerializer serializer = new DefaultHttpCacheEntrySerializer();
					HttpCacheEntry httpCacheEntry = null;
					httpCacheEntry = serializer.readFrom(new ByteArrayInputStream(data));
					if (httpCacheEntry != null) {
						Date cacheDate = httpCacheEntry.getResponseDate();
						if (httpCacheEntry.hasVariants()) {
							key = cacheKeyGenerator.getVariantURI(host, request, httpCacheEntry);
							Element variantElement = cache.get(key);
							if (variantElement != null) {
								byte[] varientData = (byte[]) variantElement.getObjectValue();
								HttpCacheEntry variantCacheEntry = serializer.readFrom(new ByteArrayInputStream(
										varientData));
								cacheDate = variantCacheEntry.getResponseDate();
							}
						}
						// The staleness check uses the raw request-line URI, not the per-user
						// cache key, and the date in epoch milliseconds.
						if (isCacheGroupMarkedStale(uri, cacheDate)) {
							logger.debug("Go to server for stale:{}", uri);
							request.addHeader("Cache-Control", "max-age=0");
						}
					}
				} catch (Exception e1) {
					logger.debug("Exception while extracting from cache entry " + key, e1);
					// On any failure, including a null response date, the entry under the current
					// key is dropped; once the variant lookup has begun, that is the variant key.
					cache.remove(key);
					request.addHeader("Cache-Control", "max-age=0");
				}
			}
		}
		logger.debug("CacheCheckInterceptor:end");
	}

	private boolean isCacheGroupMarkedStale(String uri, Date cacheDate) {
		return cacheGroupHandler.needsRefresh(uri, cacheDate.getTime());
	}

	public void setCacheGroupHandler(CacheGroupHandler cacheGroupHandler) {
		this.cacheGroupHandler = cacheGroupHandler;
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}
}
