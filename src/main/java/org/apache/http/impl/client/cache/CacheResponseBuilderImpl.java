/*
 * Builds a Feign response from the HTTP cache as a fallback, or a 503 when no usable entry exists.
 * It looks up the entry under the per-user key and deserializes it. The entry is served only if
 * its status is 200 or 404 and it has a body resource; its headers are copied and a gzip body is
 * decompressed on the way. Every other path, including deserialization or read errors, ends in
 * serviceUnavailable. build must run after setClientState.
 */
package org.apache.http.impl.client.cache;

import cpdt.client.remote.service.feign.CacheResponseBuilder;
import cpdt.client.state.ClientState;

import feign.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpStatus;
import org.apache.http.client.cache.HttpCacheEntry;
import org.apache.http.client.cache.HttpCacheEntrySerializer;
import org.apache.http.client.entity.DecompressingEntity;
import org.apache.http.client.entity.InputStreamFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheResponseBuilderImpl implements CacheResponseBuilder {

	private static final Logger logger = LoggerFactory.getLogger(CacheResponseBuilderImpl.class);

	private ClientState clientState;

	private EstCacheKeyGenerator cacheKeyGenerator;

	public void build() {
		cacheKeyGenerator = new EstCacheKeyGenerator(clientState);
	}

	/**
	 * Wraps the cached body in a GZIPInputStream only when the content is read.
	 */
	private static final InputStreamFactory GZIP = new InputStreamFactory() {
		public InputStream create(final InputStream instream) throws IOException {
			return new GZIPInputStream(instream);
		}
	};

	@Override
	public Response retrieveFromCache(HttpHost host, HttpRequest request, Ehcache cache) {

		Element element = cache.get(cacheKeyGenerator.getURI(host,request));
		if (element != null) {
			byte[] data = (byte[]) element.getObjectValue();
			HttpCacheEntrySerializer serializer = new DefaultHttpCacheEntrySerializer();
			HttpCacheEntry httpCacheEntry = null;
			try {
				httpCacheEntry = serializer.readFrom(new ByteArrayInputStream(data));
			} catch (IOException e1) {
				logger.error("IOException while accessing cache entry", e1);
			}
			// Only 200 and 404 entries are served; a cached 500, for example, gets the 503 below.
			if (httpCacheEntry != null && (httpCacheEntry.getStatusCode() == HttpStatus.SC_OK || httpCacheEntry.getStatusCode() == HttpStatus.SC_NOT_FOUND)) {
				HttpEntity entity = null;
				// An entry with an allowed status but no resource yields no entity and so still
				// falls through to the 503.
				if (httpCacheEntry.getResource() != null) {
					entity = new CacheEntity(httpCacheEntry);
				}
				Map<String, Collection<String>> headers = new LinkedHashMap<>();
				for (Header field : httpCacheEntry.getAllHeaders()) {
					// Values of a repeated header name are collected in order under that name.
					// For example, two Set-Cookie headers both survive.
					headers.computeIfAbsent(field.getName(), k -> new ArrayList<>()).add(field.getValue());
				}
				if (entity != null && httpCacheEntry.getFirstHeader("Content-Encoding") != null
						&& "gzip".equalsIgnoreCase(httpCacheEntry.getFirstHeader("Content-Encoding").getValue())) {
					entity = new DecompressingEntity(entity, GZIP);
					// These headers describe the compressed bytes, so they are dropped once the
					// body is served decompressed.
					headers.remove("Content-Length");
					headers.remove("Content-Encoding");
					headers.remove("Content-MD5");
				}
				if (entity != null) {
					try {
						logger.debug("Entry found in cache! Fallback successful");
						return Response.builder().status(httpCacheEntry.getStatusCode()).headers(headers).reason(httpCacheEntry.getReasonPhrase()).body(entity.getContent(), (int) entity.getContentLength()).build();
					} catch (IOException e1) {
						logger.error("Error while while accessing cache entry", e1);
					}
				}
			}
		}
		// Reached when no entry exists, it cannot be read, its status is not served, it has no
		// body, or reading the body failed.
		logger.debug("Entry NOT found in cache! Returning 503");
		return serviceUnavailable();
	}

	@Override
	public Response serviceUnavailable() {
		Map<String, Collection<String>> headers = new LinkedHashMap<>();
		// The body is an empty UTF-8 string and no headers are set, so callers can tell a miss
		// only by the 503 status and this reason phrase.
		return Response.builder().status(503).headers(headers).reason("Entry not found in cache").body("", Charset.forName("UTF-8")).build();
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

}
