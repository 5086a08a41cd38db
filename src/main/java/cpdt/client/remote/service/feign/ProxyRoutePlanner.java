package cpdt.client.remote.service.feign;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.impl.conn.DefaultRoutePlanner;
import org.apache.http.impl.conn.DefaultSchemePortResolver;
import org.apache.http.protocol.HttpContext;

/**
 * Responsible for creating and managing routes to the server for sending request; the route can be a direct route or one that goes via a proxy;
 */
public class ProxyRoutePlanner implements HttpRoutePlanner {
    /**
     * Replaced by every setProxy call, so the last call decides the route for all later requests
     * through the shared client.
     */
    private HttpRoutePlanner routePlanner = null;

    public ProxyRoutePlanner() {
        // Start with direct connections, ignoring any system proxy settings
        setProxy(null);
    }

    @Override
    public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException {
        // Uses whichever delegate setProxy installed most recently.
        return routePlanner.determineRoute(target, request, context);
    }

    /**
     * Sets proxy to the proxy route planner if it is used; if not (i.e., host points to null) it sets the direct routes;
     * 
     * @param host  HTTP host
     */
    public void setProxy(HttpHost host) {
        if (host == null) {
            // DefaultRoutePlanner always connects directly, never via a proxy.
            routePlanner = new DefaultRoutePlanner(DefaultSchemePortResolver.INSTANCE);
        } else {
            routePlanner = new DefaultProxyRoutePlanner(host);
        }
    }
}
