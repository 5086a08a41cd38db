package cpdt.client.remote.service.feign;

import feign.Response;

import net.sf.ehcache.Ehcache;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;

/**
 * Builder class to cook up different types of cached responses.
 */
public interface CacheResponseBuilder {

    /**
     * Builds response object from the ehCache using different strategies.
     *
     * @param target          HttpHost
     * @param request         incoming httpRequest
     * @param ehCache         Ehcache
     * @return Response
     */
    Response retrieveFromCache(HttpHost target, HttpRequest request, Ehcache ehCache);

    /**
     * Response to return when the service is unavailable, in place of one taken from the cache.
     */
    Response serviceUnavailable();
}
