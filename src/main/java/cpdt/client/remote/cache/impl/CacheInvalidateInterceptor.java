/*
 * Runs as an Apache HttpClient response interceptor: after a successful POST, PUT, DELETE or
 * PATCH, it stamps the current time as the server refresh time on every cache-group config
 * matching the request URI. Entities cached before that write are then reported stale by
 * CacheGroupHandler.needsRefresh, while read requests and failed writes leave the groups as they
 * are.
 */
package cpdt.client.remote.cache.impl;

import cpdt.client.remote.cache.CacheEntryConfig;

import java.io.IOException;
import java.net.URI;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestWrapper;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CacheInvalidateInterceptor.
 * This class is used to invalidate client side cache store on modification.
 */
public class CacheInvalidateInterceptor implements HttpResponseInterceptor{

  // Enclosing logger
  private final Logger logger = LoggerFactory.getLogger(CacheInvalidateInterceptor.class);

  // Unsafe HTTP methods
  private static final Set<String> UNSAFE_METHODS = Stream.of("POST", "PUT", "DELETE", "PATCH").collect(Collectors.toSet());

  // Services
  private CacheGroupHandler cacheGroupHandler;

  @Override
  public void process(HttpResponse response, HttpContext context) throws HttpException, IOException{
    logger.debug("CacheInvalidateInterceptor:start");

    // Plain BasicHttpRequest attributes are skipped; any other request is cast to
    // HttpRequestWrapper below.
    if(context.getAttribute(ExecutionContext.HTTP_REQUEST) instanceof BasicHttpRequest){
      return;
    }

    HttpRequestWrapper httpRequestWrapper = (HttpRequestWrapper) context.getAttribute(ExecutionContext.HTTP_REQUEST);
    String httpMethod = httpRequestWrapper.getMethod();
    int httpStatusCode = response.getStatusLine().getStatusCode();

    // Only 200 and 204 count, so a 201 response or a failed write leaves the groups untouched.
    if(UNSAFE_METHODS.contains(httpMethod) && (httpStatusCode == HttpStatus.SC_OK || httpStatusCode == HttpStatus.SC_NO_CONTENT)){
      URI uri = httpRequestWrapper.getURI();

      // An unmatched URI yields an unstored config, so stamping it has no lasting effect.
      for(CacheEntryConfig cacheEntryConfig : cacheGroupHandler.getCacheEntryConfig(uri.toString())){
        cacheEntryConfig.setLastServerRefreshTime(System.currentTimeMillis());
      }
    }

    logger.debug("CacheInvalidateInterceptor:end");
  }

  /** @param cacheGroupHandler the cacheGroupHandler to set */
  public void setCacheGroupHandler(CacheGroupHandler cacheGroupHandler) {
    this.cacheGroupHandler = cacheGroupHandler;
  }
}
