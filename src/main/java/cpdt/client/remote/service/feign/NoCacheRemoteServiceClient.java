/*
 * A variant of the basic client that adds an optional response interceptor to the built client. It
 * checks a health checker before every send and reports connection failures to it. While the
 * checker says disconnected, requests return a 503 without touching the network. On a connection
 * failure the checker is set to disconnected, and the inherited 503 is returned. Both steps are
 * skipped when no checker is set.
 */
package cpdt.client.remote.service.feign;

import cpdt.client.server.interaction.ServerHealthChecker;

import feign.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.cache.HttpCacheContext;
import org.apache.http.client.methods.HttpRequestBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A client over the BasicRemoteServiceClient that fails fast while the server is offline
 * and marks the server as disconnected on connection errors.
 */
public class NoCacheRemoteServiceClient extends BasicRemoteServiceClient {
    private final Logger logger = LoggerFactory.getLogger(NoCacheRemoteServiceClient.class);
    private HttpResponseInterceptor cacheInvalidateInterceptor;
    private ServerHealthChecker serverHealthChecker;

    @Override
    public void build() {
        init();
        // Added after init() so that it runs after any response interceptors the builder already
        // holds.
        if (cacheInvalidateInterceptor != null) {
            builder.addInterceptorLast(cacheInvalidateInterceptor);
        }
        httpClient = builder.build();
    }

    @Override
    protected Response sendRequest(HttpRequestBase httpmethod, HttpCacheContext context) throws IOException {
        Response fResponse = null;

        // With no health checker set, every request is sent.
        if ((serverHealthChecker != null) && (!serverHealthChecker.isConnected())) {
            logger.debug("Returning 503 as desktop is in offline mode");
            Map<String, Collection<String>> headers = new LinkedHashMap<>();

            fResponse = feign.Response.builder()
                    .status(503)
                    .headers(headers)
                    .reason("In offline mode, hence failing fast")
                    .body("", StandardCharsets.UTF_8)
                    .build();

            return fResponse;
        }

        // Calling httpExecute directly bypasses the base sendRequest, so the WebSeal cookie expiry
        // for connect URLs does not run in this client.
        return super.httpExecute(httpmethod, context);
    }

    @Override
    protected Response handleConnectionError() {
        // Marking the server down here makes every later request fail fast until the checker
        // reports a connection again.
        if (serverHealthChecker != null) {
            // Immediately update it as disconnected
            serverHealthChecker.updateOverallHealth(false);
        }
        return super.handleConnectionError();
    }

    public void setCacheInvalidateInterceptor(HttpResponseInterceptor cacheInvalidateInterceptor) {
        this.cacheInvalidateInterceptor = cacheInvalidateInterceptor;
    }

    public void setServerHealthChecker(ServerHealthChecker serverHealthChecker) {
        this.serverHealthChecker = serverHealthChecker;
    }
}
