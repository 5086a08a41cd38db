package org.apache.http.impl.client.cache;

import cpdt.client.state.ClientState;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import org.apache.http.client.cache.HttpCacheInvalidator;
import org.apache.http.client.cache.HttpCacheStorage;
import org.apache.http.client.cache.ResourceFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.execchain.ClientExecChain;

/**
 * Caching client builder that wires EstCacheKeyGenerator into the cache, the invalidator and the
 * exec chain, so cache keys are per user.
 */
public class EstCachingHttpClientBuilder extends HttpClientBuilder {

	private ResourceFactory resourceFactory;
	private HttpCacheStorage storage;
	private File cacheDir;
	private CacheConfig cacheConfig;
	private SchedulingStrategy schedulingStrategy;
	private HttpCacheInvalidator httpCacheInvalidator;
	/**
	 * Defaults to true; this only affects file-backed managed storage.
	 */
	private boolean deleteCache = true;
	private ClientState clientState;

	public static EstCachingHttpClientBuilder create(ClientState clientState) {
		return new EstCachingHttpClientBuilder(clientState);
	}

	protected EstCachingHttpClientBuilder(ClientState clientState) {
		super();
		this.clientState = clientState;
	}

	/**
	 * Use a custom cache resource factory instead of the default heap or
	 * file based one.
	 * 
	 * @param resourceFactory
	 *            the resource factory.
	 * @return {@code this}
	 */
	public final EstCachingHttpClientBuilder setResourceFactory(ResourceFactory resourceFactory) {
		this.resourceFactory = resourceFactory;
		return this;
	}

	/**
	 * Use a custom cache storage backend.
	 * 
	 * @param storage
	 *            the cache storage backend.
	 * @return {@code this}
	 */
	public final EstCachingHttpClientBuilder setHttpCacheStorage(HttpCacheStorage storage) {
		this.storage = storage;
		return this;
	}

	/**
	 * Sets a directory where the cache will be stored. If not set the cache
	 * will be in-memory.
	 * 
	 * @param cacheDir
	 *            the path to the cache directory
	 * @return {@code this}
	 */
	public final EstCachingHttpClientBuilder setCacheDir(final File cacheDir) {
		this.cacheDir = cacheDir;
		return this;
	}

	/**
	 * Sets a {@link CacheConfig} instance that will be used to configure the
	 * {@link CloseableHttpClient} instance.
	 * 
	 * @param config
	 *            the cache configuration, or {@code null} for the default
	 * @return {@code this}
	 */
	public final EstCachingHttpClientBuilder setCacheConfig(final CacheConfig config) {
		this.cacheConfig = config;
		return this;
	}

	/**
	 * Use a custom scheduling strategy for asynchronous cache revalidations.
	 * 
	 * This has no effect if
	 * {@link CacheConfig#setAsynchronousWorkersMax(int)} is zero.
	 * 
	 * @param schedulingStrategy
	 *            {@link SchedulingStrategy} instance, or {@code null} for the
	 *            default
	 * @return {@code this}
	 */
	public final EstCachingHttpClientBuilder setSchedulingStrategy(final SchedulingStrategy schedulingStrategy) {
		this.schedulingStrategy = schedulingStrategy;
		return this;
	}

	/**
	 * Sets a custom implementation of {@link HttpCacheInvalidator}.
	 * 
	 * @param cacheInvalidator
	 *            the cacheInvalidator to set
	 * @return {@code this}
	 */
	public final EstCachingHttpClientBuilder setHttpCacheInvalidator(final HttpCacheInvalidator cacheInvalidator) {
		this.httpCacheInvalidator = cacheInvalidator;
		return this;
	}

	/**
	 * Controls if cache contents should be preserved or deleted when the client
	 * is shut down.
	 * 
	 * @param deleteCache
	 *            defaults to true.
	 * @return this
	 */
	public EstCachingHttpClientBuilder setDeleteCache(boolean deleteCache) {
		this.deleteCache = deleteCache;
		return this;
	}

	@Override
	@SuppressWarnings("resource")
	protected ClientExecChain decorateMainExec(final ClientExecChain mainExec) {
		// A null config falls back to CacheConfig.DEFAULT.
		final CacheConfig config = this.cacheConfig != null ? this.cacheConfig : CacheConfig.DEFAULT;
		ResourceFactory resourceFactory = this.resourceFactory;
		// The resource factory is the explicit one if set, otherwise file-based when cacheDir is
		// set, otherwise heap.
		if (resourceFactory == null) {
			if (this.cacheDir == null) {
				resourceFactory = new HeapResourceFactory();
			} else {
				resourceFactory = new FileResourceFactory(this.cacheDir);
			}
		}
		HttpCacheStorage storage = this.storage;
		// Storage follows the same rule; only the cacheDir case needs cleanup when the client
		// closes.
		if (storage == null) {
			if (this.cacheDir == null) {
				storage = new BasicHttpCacheStorage(config);
			} else {
				final ManagedHttpCacheStorage managedStorage = new ManagedHttpCacheStorage(config);
				// deleteCache decides what runs on close: shutdown() of the managed storage, or
				// the storage's own close().
				if (this.deleteCache) {
					addCloseable(new Closeable() {
						@Override
						public void close() throws IOException {
							managedStorage.shutdown();
						}
					});
				} else {
					addCloseable(managedStorage);
				}
				storage = managedStorage;
			}
		}
		// Null when getAsynchronousWorkersMax() is 0 or less.
		final AsynchronousValidator revalidator = createAsynchronousRevalidator(config);
		// One generator instance feeds both the cache and the default invalidator, so both compute
		// identical per-user keys.
		EstCacheKeyGenerator uriExtractor = new EstCacheKeyGenerator(this.clientState);
		HttpCacheInvalidator httpCacheInvalidator = this.httpCacheInvalidator;
		if (httpCacheInvalidator == null) {
			// Only this default invalidator uses uriExtractor; a custom invalidator must produce
			// matching keys itself.
			httpCacheInvalidator = new CacheInvalidator(uriExtractor, storage);
		}
		return new EstCachingExec(mainExec, new BasicHttpCache(resourceFactory, storage, config, uriExtractor, httpCacheInvalidator), config,
				revalidator);
	}

	private AsynchronousValidator createAsynchronousRevalidator(final CacheConfig config) {
		if (config.getAsynchronousWorkersMax() > 0) {
			final SchedulingStrategy configuredSchedulingStrategy = createSchedulingStrategy(config);
			final AsynchronousValidator revalidator = new AsynchronousValidator(configuredSchedulingStrategy);
			// Registered as closeable so its workers stop when the client is closed.
			addCloseable(revalidator);
			return revalidator;
		}
		return null;
	}

	private SchedulingStrategy createSchedulingStrategy(final CacheConfig config) {
		// A custom strategy takes effect only here, that is, only when asynchronous workers are
		// enabled.
		return this.schedulingStrategy != null ? this.schedulingStrategy : new ImmediateSchedulingStrategy(config);
	}
}
