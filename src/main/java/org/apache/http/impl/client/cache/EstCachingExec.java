package org.apache.http.impl.client.cache;

import org.apache.http.impl.execchain.ClientExecChain;

/**
 * The caching exec chain installed by EstCachingHttpClientBuilder; CachingExec does the work.
 */
public class EstCachingExec extends CachingExec {

	public EstCachingExec(ClientExecChain backend, BasicHttpCache cache, CacheConfig config,
			AsynchronousValidator asynchRevalidator) {
		super(backend, cache, config, asynchRevalidator);
	}
}
