/*
 * Tests saving, checking and applying the proxy settings against a local forwarding proxy built on
 * the JDK HttpServer. The proxy records the path of each request it receives in a
 * CopyOnWriteArrayList, because handler threads add to it while the test thread reads it, and then
 * re-sends the request straight to its target. From those paths the assertions tell which remote
 * calls, such as the health check and the update lookup, went through the proxy. A failed check
 * throws and stores nothing. The first test restores an empty config in its finally block so later
 * tests run without a proxy.
 */
package cpdt.client.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cpdt.client.TestProgram;
import cpdt.client.appupdate.ClientAppUpdateService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.info.dao.HealthCheckRemoteService;
import cpdt.client.proxy.service.ProxyConfigService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class ProxyConfigServiceTest {

    private final ProxyConfigService service = TestProgram.bean(ProxyConfigService.class);

    @Test
    void aWorkingProxyIsStoredAndUsedByEveryClientUntilItIsTurnedOff() throws Exception {
        HttpServer proxy = startProxy();
        try {
            service.saveProxyConfig(config(true, "localhost", proxy.getAddress().getPort()));
            assertTrue(forwarded.contains("/dop/healthcheck")); // the check before saving

            // Clearing the list separates the requests made under the saved setting from those
            // made by the check.
            forwarded.clear();
            // The health check bean and the update service are each looked up here, so the
            // assertion shows the saved proxy reaches both remote clients and not only the one
            // used for the check.
            TestProgram.bean("healthCheckRemoteService", HealthCheckRemoteService.class).checkHealth();
            assertEquals("1.1", TestProgram.bean(ClientAppUpdateService.class).getNewVersionInformation().getVersion());
            // The update path carries the registration id and the current version 1.0; the list is
            // passed as the message so a failure shows what did go through.
            assertTrue(forwarded.containsAll(List.of("/dop/healthcheck", "/dop/update/REG00042/1.0")), forwarded.toString());

            ProxyConfig stored = service.getProxyConfig();
            assertTrue(stored.isProxyUsed());
            assertEquals(proxy.getAddress().getPort(), stored.getSslProxy().getPort());
            // The password is read back unchanged from the stored config.
            assertEquals("secret", stored.getSslProxy().getPassword());

            // The host and port stay the same and only the flag turns off, so the next assertion
            // shows the flag alone stops the proxying.
            service.saveProxyConfig(config(false, "localhost", proxy.getAddress().getPort()));
            forwarded.clear();
            TestProgram.bean(ClientAppUpdateService.class).getNewVersionInformation();
            assertFalse(forwarded.contains("/dop/update/REG00042/1.0"), forwarded.toString());
            assertFalse(service.getProxyConfig().isProxyUsed());
        } finally {
            service.saveProxyConfig(new ProxyConfig());
            proxy.stop(0);
        }
    }

    @Test
    void aMissingProxyOrPortIsAConfigErrorAndASilentProxyAnError() throws IOException {
        // Both a null proxy and a port of 0 are reported as configuration errors.
        assertEquals(ClientCommonExceptionId.PROXY_CONFIG, testError(null));
        assertEquals(ClientCommonExceptionId.PROXY_CONFIG, testError(config(true, "localhost", 0).getSslProxy()));
        int closedPort;
        // The server socket is closed at once, which leaves a local port that nothing listens on;
        // a check against it fails as PROXY_ERROR rather than as a configuration error.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(ClientCommonExceptionId.PROXY_ERROR, testError(config(true, "localhost", closedPort).getSslProxy()));
        // nothing is stored or applied when the check fails
        assertThrows(ClientCommonException.class, () -> service.saveProxyConfig(config(true, "localhost", closedPort)));
        assertFalse(service.getProxyConfig().isProxyUsed());
    }

    private Object testError(Proxy proxy) {
        // Runs testProxySetting, expects a ClientCommonException and returns its message
        // identifier so it can be compared with the ClientCommonExceptionId constants.
        return assertThrows(ClientCommonException.class, () -> service.testProxySetting(proxy)).getMessageIdentifier();
    }

    private static ProxyConfig config(boolean used, String host, int port) {
        // Builds a config whose SSL proxy has the given flag, host and port and a fixed user name
        // and password.
        Proxy proxy = new Proxy();
        proxy.setHost(host);
        proxy.setPort(port);
        proxy.setUsername("proxyuser");
        proxy.setPassword("secret");
        ProxyConfig config = new ProxyConfig();
        config.setProxyUsed(used);
        config.setSslProxy(proxy);
        return config;
    }

    /** The paths of the requests the proxy forwarded. */
    private final List<String> forwarded = new CopyOnWriteArrayList<>();

    /** A plain forwarding HTTP proxy: requests arrive with absolute URIs and are sent on as they are. */
    private HttpServer startProxy() throws IOException {
        // Port 0 lets the system pick a free port, which the tests read back through getAddress; a
        // backlog of 0 uses the default.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // One context at the root catches every request path.
        proxy.createContext("/", this::forward);
        proxy.start();
        return proxy;
    }

    /**
     * Handles one proxied request: records its path, replays method, headers and body to the
     * target, then copies the status, content type and body back to the client.
     */
    private void forward(HttpExchange exchange) throws IOException {
        forwarded.add(exchange.getRequestURI().getPath());
        // A request sent to a proxy carries the absolute target URI, so toURL works directly;
        // NO_PROXY makes the onward connection go straight to the target whatever proxy setting
        // the JVM has.
        HttpURLConnection connection = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(java.net.Proxy.NO_PROXY);
        connection.setRequestMethod(exchange.getRequestMethod());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            // Host, Content-length and the connection and proxy headers are left for
            // HttpURLConnection to set or are dropped; the keys are compared in the
            // first-letter-capitalised form that HttpServer's Headers normalises them to.
            if (!List.of("Host", "Connection", "Content-length", "Proxy-authorization", "Proxy-connection").contains(header.getKey())) {
                header.getValue().forEach(value -> connection.addRequestProperty(header.getKey(), value));
            }
        }
        // Output is enabled only for a non-empty body, because setDoOutput(true) would turn a GET
        // into a POST.
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        int status = connection.getResponseCode();
        // From status 400 on, the body comes from the error stream, which can be null, so an empty
        // answer is used in that case.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] answer = in == null ? new byte[0] : in.readAllBytes();
        // String.valueOf turns a missing content type into the text null rather than throwing.
        exchange.getResponseHeaders().add("Content-Type", String.valueOf(connection.getContentType()));
        // For HttpExchange a length of -1 means no body follows, while 0 would mean a chunked body
        // of unknown length.
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
