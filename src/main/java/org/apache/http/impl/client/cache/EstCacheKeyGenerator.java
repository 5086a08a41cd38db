/*
 * Produces cache keys that keep users apart: the normalized request URI, with the current user's
 * identifier appended in upper case as a userid query parameter when the client state holds one.
 */
package org.apache.http.impl.client.cache;

import cpdt.client.state.ClientState;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.annotation.Contract;
import org.apache.http.annotation.ThreadingBehavior;
import org.apache.http.client.utils.URIBuilder;

@Contract(threading = ThreadingBehavior.IMMUTABLE)
public class EstCacheKeyGenerator extends CacheKeyGenerator {
	private ClientState clientState;

	public EstCacheKeyGenerator(ClientState clientState) {
		this.clientState = clientState;
	}

	public String getURI(HttpHost host, HttpRequest req) {
		try {
			final URI uri = normalize(getRequestUri(req, host));
			/** Get the user details if available **/
			if (clientState != null && clientState.getUserId() != null) {
				try {
					String userId = clientState.getUserId().toString().toUpperCase();
					// Appending userId to the key.
					return new URIBuilder(uri).addParameter("userid", userId).build().toString();
				} catch (URISyntaxException e) {
					return uri.toASCIIString();
				}
			} else {
				return uri.toASCIIString();
			}
		} catch (final URISyntaxException ex) {
			return req.getRequestLine().getUri();
		}
	}
}
