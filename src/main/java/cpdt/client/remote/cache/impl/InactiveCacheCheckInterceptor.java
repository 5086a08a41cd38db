package cpdt.client.remote.cache.impl;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *  This interceptor is used to force fetching up to date data from server.
 *  With this interceptor in place all the requests have "Cache-Control : no-cache" header 
 */
public class InactiveCacheCheckInterceptor implements HttpRequestInterceptor
{
    private final Logger logger = LoggerFactory.getLogger(InactiveCacheCheckInterceptor.class);

    public void process(HttpRequest request, HttpContext context) throws HttpException,
            IOException
    {
        logger.debug("InactiveCacheCheckInterceptor:start");
        
        // addHeader appends, so any Cache-Control header already on the request is kept alongside
        // this one rather than replaced.
        request.addHeader("Cache-Control", "no-cache");
        
        logger.debug("InactiveCacheCheckInterceptor:end");
    }
}
