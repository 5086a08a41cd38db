/*
 * Sends requests through a caching HTTP client whose entries live in one Ehcache store, and falls
 * back to that store when the server cannot be reached. Each request carries the store in its HTTP
 * context. When the health checker reports no connection, the network is skipped; otherwise a 503
 * reply is replaced by the cached one. Only GETs can be answered from the cache, and connection
 * errors mark the server as unhealthy.
 */
package cpdt.client.remote.service.feign;

import cpdt.client.remote.cache.CacheConfigUpdater;
import cpdt.client.remote.cache.CacheStoreConfig;
import cpdt.client.server.interaction.ServerHealthChecker;

import feign.Response;

import java.io.IOException;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.cache.HttpCacheContext;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.EstCachingHttpClientBuilder;
import org.apache.http.impl.client.cache.ehcache.EhcacheHttpCacheStorage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A client that keeps replies in an HTTP cache (one Ehcache store, per-user keys). While offline,
 * or when the server cannot be reached, GETs are answered from that store.
 */
public class RemoteServiceClient extends BasicRemoteServiceClient {

    private static final String CACHE = "cache";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; replies larger than this are not cached.
     */
    private static final long MAX_OBJECT_SIZE = 5L * 1024 * 1024;
    private final Logger logger = LoggerFactory.getLogger(RemoteServiceClient.class);

    /**
     * Private cache: every request carries Authorization, which a shared cache would not store.
     */
    private final CacheConfig cacheConfig = CacheConfig.custom()
            .setSharedCache(false)
            .setMaxObjectSize(MAX_OBJECT_SIZE)
            .build();
    private CacheManager cacheManager;
    private CacheStoreConfig cacheStoreConfig;
    private Ehcache cacheStore;
    private HttpRequestInterceptor cacheCheckInterceptor;
    private HttpResponseInterceptor cacheInvalidateInterceptor;
    private CacheResponseBuilder cacheResponseBuilder;
    private CacheConfigUpdater cacheConfigUpdater;
    private ServerHealthChecker serverHealthChecker;

    @Override
    public void build() {
        // addCacheIfAbsent reuses a store of the same name, and cacheStore must be set before
        // createBuilder wires it into the cache storage.
        cacheStore = cacheManager.addCacheIfAbsent(cacheStoreConfig.getName());
        init();
        // Both interceptors are optional and are added last, after whatever the builder already
        // holds.
        if (cacheCheckInterceptor != null) {
            builder.addInterceptorLast(cacheCheckInterceptor);
        }
        if (cacheInvalidateInterceptor != null) {
            builder.addInterceptorLast(cacheInvalidateInterceptor);
        }
        // Requires the cache manager and store config setters to have been called first.
        httpClient = builder.build();
    }

    @Override
    protected HttpClientBuilder createBuilder() {
        return EstCachingHttpClientBuilder.create(clientState)
                .setCacheConfig(cacheConfig)
                .setHttpCacheStorage(new EhcacheHttpCacheStorage(cacheStore, cacheConfig));
    }

    @Override
    protected Response sendRequest(HttpRequestBase httpmethod, HttpCacheContext context) throws IOException {
        // CacheCheckInterceptor looks the entry up in this store.
        context.setAttribute(CACHE, cacheStore);
        // Without a health checker the client never counts as offline, and the cache then only
        // answers 503 replies.
        if (serverHealthChecker != null && !serverHealthChecker.isConnected()) {
            logger.debug("Offline, answering {} from the cache", httpmethod);
            return fromCache(httpmethod);
        }
        // The checker polls the messages of the workgroup of the thread that starts it.
        if (cacheConfigUpdater != null && clientState.isWorkgroupSet()) {
            cacheConfigUpdater.checkCacheInfo();
        }
        Response response = super.sendRequest(httpmethod, context);
        // Connection errors and server failures arrive here as 503.
        return response.status() == 503 ? fromCache(httpmethod) : response;
    }

    @Override
    protected Response handleConnectionError() {
        if (serverHealthChecker != null) {
            // Marks the server as down, so later requests go straight to the cache until
            // isConnected reports true again.
            serverHealthChecker.updateOverallHealth(false);
        }
        return super.handleConnectionError();
    }

    private Response fromCache(HttpRequestBase httpmethod) {
        // Any method other than GET gets the builder's service-unavailable response instead of a
        // cached reply.
        if (!HttpGet.METHOD_NAME.equals(httpmethod.getMethod())) {
            return cacheResponseBuilder.serviceUnavailable();
        }
        // Looks the entry up by target host and request in the same store the caching client
        // fills.
        return cacheResponseBuilder.retrieveFromCache(URIUtils.extractHost(httpmethod.getURI()), httpmethod, cacheStore);
    }

    public CacheStoreConfig getCacheStoreConfig() {
        return cacheStoreConfig;
    }

    public void setCacheStoreConfig(CacheStoreConfig cacheStoreConfig) {
        this.cacheStoreConfig = cacheStoreConfig;
    }

    public Ehcache getCacheStore() {
        return cacheStore;
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public void setCacheCheckInterceptor(HttpRequestInterceptor cacheCheckInterceptor) {
        this.cacheCheckInterceptor = cacheCheckInterceptor;
    }

    public void setCacheInvalidateInterceptor(HttpResponseInterceptor cacheInvalidateInterceptor) {
        this.cacheInvalidateInterceptor = cacheInvalidateInterceptor;
    }

    public void setCacheResponseBuilder(CacheResponseBuilder cacheResponseBuilder) {
        this.cacheResponseBuilder = cacheResponseBuilder;
    }

    public void setCacheConfigUpdater(CacheConfigUpdater cacheConfigUpdater) {
        this.cacheConfigUpdater = cacheConfigUpdater;
    }

    public void setServerHealthChecker(ServerHealthChecker serverHealthChecker) {
        this.serverHealthChecker = serverHealthChecker;
    }
}
