/*
 * Adapts Feign requests to an Apache HttpClient and turns each reply back into a Feign Response.
 * build() runs init() to set up a pooled builder, then creates the client. Each execute() call
 * maps the method, copies headers and body, loads preemptive credentials into a fresh context, and
 * sends through sendRequest and httpExecute. The result comes from buildResponse, or from a
 * synthetic 503 made by handleConnectionError. Every request shares three objects: the credentials
 * provider, the route planner (re-pointed before each send), and the cookie store. Subclasses
 * replace createBuilder, sendRequest or handleConnectionError to change how requests are built,
 * sent or failed.
 */
package cpdt.client.remote.service.feign;

import cpdt.client.proxy.Proxy;
import cpdt.client.proxy.ProxyConfig;
import cpdt.client.remote.ProxyClientService;
import cpdt.client.state.ClientState;
import cpdt.util.xml.ThreadSafeXPathExpression;

import feign.Client;
import feign.Request;
import feign.Response;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.MalformedChallengeException;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.cache.HttpCacheContext;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.GzipCompressingEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BasicRemoteServiceClient implements Client, ProxyClientService {

    private static final String FILE_NAME = "fileName";
    private static final String FILE_PATH = "filePath";
    /**
     * Selects every string element inside an entry of a linked-hash-map, anywhere in the document;
     * extractValueFromXml reads them as alternating key and value.
     */
    private static final String XPATH_EXPRESSION = "//linked-hash-map/entry/string";
    /**
     * URI suffix that marks a reconnect request; sendRequest expires the WebSeal session cookie
     * only for such URIs.
     */
    private static final String CONNECT = "connect";
    private static final String WEBSEAL_SESSION_COOKIE = "PD-S-SESSION-ID";
    private final Logger logger = LoggerFactory.getLogger(BasicRemoteServiceClient.class);

    protected HttpClientBuilder builder;
    protected CloseableHttpClient httpClient;
    protected CredentialsProvider defaultCredentialsProvider;
    /**
     * Replaced through setProxyConfig and read again on every request by doPreemptiveAuth, so a
     * change applies from the next call.
     */
    private ProxyConfig proxyConfig = new ProxyConfig();
    /**
     * One planner instance is given to the builder and shared by all requests; doPreemptiveAuth
     * switches it between proxy and direct routing before each send.
     */
    private ProxyRoutePlanner proxyRoutePlanner;
    private ConnectionConfig connectionConfig;
    protected ClientState clientState;
    /**
     * Given to the builder as its default store in init. After each response it is replaced by the
     * store HttpClient used for that request's context.
     */
    private CookieStore cookieStore;

    public BasicRemoteServiceClient() {
        defaultCredentialsProvider = new BasicCredentialsProvider();
        proxyRoutePlanner = new ProxyRoutePlanner();
    }

    /**
     * connectionConfig must be set before this runs, because pool limits and the default request
     * config are read from it here.
     */
    protected void init() {
        builder = createBuilder();

        builder
                .setDefaultCredentialsProvider(defaultCredentialsProvider)
                .setRoutePlanner(proxyRoutePlanner);

        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
        connectionManager.setDefaultMaxPerRoute(connectionConfig.getDefaultMaxPerRoute());
        connectionManager.setMaxTotal(connectionConfig.getMaxTotal());
        // A pooled connection left idle for more than 5 ms is revalidated before it is leased
        // again.
        connectionManager.setValidateAfterInactivity(5);

        builder.setConnectionManager(connectionManager)
                .setDefaultCookieStore(cookieStore)
                .setDefaultRequestConfig(connectionConfig.getDefaultRequestConfig());
    }

    /**
     * Returns an HttpClientBuilder
     *
     * @return HttpClientBuilder
     */
    protected HttpClientBuilder createBuilder() {
        return HttpClients.custom();
    }

    /**
     * Must run after the setters and before execute; calling it again builds a new client from a
     * fresh builder.
     */
    public void build() {

        init();
        this.httpClient = builder.build();
    }

    /**
     * Returns the desired response from the server.
     */
    @Override
    public Response execute(Request request, Request.Options options) throws IOException {
        HttpRequestBase httpmethod = getHttpMethod(request);
        Collection<String> contentEncodingValues = request.headers().get(HttpHeaders.CONTENT_ENCODING);
        // True only when a Content-Encoding value equals "gzip". CommonHeaderInterceptor adds that
        // value for large bodies, and processBody then compresses.
        boolean gzipEncodedRequest = (contentEncodingValues == null) ? false : contentEncodingValues.contains("gzip");

        processHeaders(request, httpmethod);
        processBody(request, httpmethod, gzipEncodedRequest);
        // A new context per call keeps the auth cache and credentials set by doPreemptiveAuth
        // scoped to this one request.
        HttpCacheContext context = HttpCacheContext.create();
        doPreemptiveAuth(httpmethod, context);
        return sendRequest(httpmethod, context);
    }

    protected Response sendRequest(HttpRequestBase httpmethod, HttpCacheContext context) throws IOException {
        // Applies only to URIs ending in "connect" and only when a cookie store has been set.
        if (httpmethod.getURI().toString().endsWith(CONNECT) && cookieStore != null) {
            for (Cookie cookie : cookieStore.getCookies()) {
                // Treat WebSeal session cookie to be non-persistent for reconnection
                if (cookie.getName().equalsIgnoreCase(WEBSEAL_SESSION_COOKIE)) {
                    // Setting the expiry one day back makes the store treat the cookie as expired,
                    // so it is not sent with the reconnect. The loop stops at the first matching
                    // cookie.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -1);
                    ((BasicClientCookie) cookie).setExpiryDate(cal.getTime());
                    break;
                }
            }
        }
        return httpExecute(httpmethod, context);
    }

    protected Response httpExecute(HttpRequestBase httpmethod, HttpCacheContext context) throws IOException {
        logger.debug("TO_SERVER: {} {}", httpmethod, context.getCredentialsProvider() != null ? context.getCredentialsProvider().toString() : "");

        try (CloseableHttpResponse httpResponse = httpClient.execute(httpmethod, context)) {
            // Keeps the cookie store HttpClient used for this context, so later requests and
            // reconnect handling see cookies from this response.
            cookieStore = (BasicCookieStore) context.getAttribute("http.cookie-store");
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // 500, 502, 503 and 504 all collapse into one synthetic 503. Any other status, such as
            // 404 or 501, goes through buildResponse unchanged.
            if (statusCode == 500 || statusCode == 502 || statusCode == 503 || statusCode == 504) {
                logger.error("Server connection failure {} for {}", statusCode, httpmethod);
                return handleConnectionError();
            }

            return buildResponse(httpResponse, statusCode);

        } catch (Exception e) {
            // Any exception also becomes a 503, including a failure to read the body in
            // buildResponse. Try-with-resources has already closed the response by this point.
            logger.error("Server connection failure " + httpmethod, e);
            return handleConnectionError();
        }
    }

    /**
     * Synthetic reply with no headers and an empty body. Subclasses override this to add side
     * effects and still call it for the response itself.
     */
    protected Response handleConnectionError() {
        Map<String, Collection<String>> headers = new LinkedHashMap<>();
        return Response.builder()
                .status(503)
                .headers(headers)
                .reason("Server is unavailable")
                .body("", StandardCharsets.UTF_8)
                .build();
    }

    protected Response buildResponse(CloseableHttpResponse httpResponse, int statusCode) throws IOException {
        Map<String, Collection<String>> headers = new LinkedHashMap<>();
        for (Header field : httpResponse.getAllHeaders()) {
            // Values of a repeated header are collected in order under one entry. For example,
            // two Set-Cookie headers both reach the caller.
            headers.computeIfAbsent(field.getName(), k -> new ArrayList<>()).add(field.getValue());
        }

        // The entity is read fully into memory before httpExecute closes the HttpClient response,
        // so the Feign body stays readable afterwards. With no entity, the body is an empty array.
        byte[] body = null;
        if (httpResponse.getEntity() != null) {
            body = EntityUtils.toByteArray(httpResponse.getEntity());
        }

        return Response.builder()
                .status(statusCode)
                .reason(httpResponse.getStatusLine().getReasonPhrase())
                .headers(headers)
                .body(body != null ? body : "".getBytes()).build();
    }

    private void processHeaders(Request request, HttpRequestBase httpmethod) {
        boolean hasAcceptHeader = false;
        // Accept is detected case-insensitively. Every value of a repeated header is copied in
        // order.
        for (String field : request.headers().keySet()) {
            if (field.equalsIgnoreCase("Accept")) {
                hasAcceptHeader = true;
            }
            for (String value : request.headers().get(field)) {
                // Content-Length is set by HttpClient itself from the entity
                if (!field.equals(HttpHeaders.CONTENT_LENGTH)) {
                    httpmethod.addHeader(field, value);
                }
            }
        }
        if (!hasAcceptHeader) {
            httpmethod.addHeader("Accept", "*/*");
        }
    }

    private void processBody(Request request, HttpRequestBase httpmethod, boolean gzipEncodedRequest) {
        Collection<String> contentTypeValues = request.headers().get(HttpHeaders.CONTENT_TYPE);
        // A multipart POST does not send its Feign body. That body only tells which local file to
        // upload.
        if (httpmethod.getMethod().equals("POST")
                && contentTypeValues != null && contentTypeValues.contains("multipart/form-data")) {
            // The body is read as an XML map. For example, entry strings
            // "fileName","a.txt","filePath","/tmp/a.txt" give the name a.txt and the path
            // /tmp/a.txt.
            String fileName = extractValueFromXml(new String(request.body()), FILE_NAME);
            String filePath = extractValueFromXml(new String(request.body()), FILE_PATH);

            FileBody file = new FileBody(new File(filePath));
            HttpEntity reqEntity = MultipartEntityBuilder.create()
                    .addPart(fileName != null ? fileName : file.getFilename(), file)
                    .build();

            // The entity's Content-Type carries the multipart boundary, and setHeader replaces the
            // Content-Type copied from the Feign request.
            httpmethod.setHeader(reqEntity.getContentType());
            HttpEntityEnclosingRequestBase entityEnclosingRequest = (HttpEntityEnclosingRequestBase) httpmethod;
            entityEnclosingRequest.setEntity(reqEntity);
        } else {
            // Bodies are attached only for POST, PUT and PATCH. A null body leaves the request
            // without an entity.
            if (httpmethod.getMethod().equals("POST") || httpmethod.getMethod().equals("PUT") || httpmethod.getMethod().equals("PATCH")) {
                HttpEntityEnclosingRequestBase entityEnclosingRequest = (HttpEntityEnclosingRequestBase) httpmethod;
                if (request.body() != null) {
                    HttpEntity entity = new ByteArrayEntity(request.body());
                    if (gzipEncodedRequest) {
                        entityEnclosingRequest.setEntity(new GzipCompressingEntity(entity));
                    } else {
                        entityEnclosingRequest.setEntity(entity);
                    }
                }
            }
        }
    }

    /**
     * Returns the string that directly follows a string equal to tag, so keys and values must
     * alternate. If tag appears more than once, the last pair wins. The result is null when tag is
     * absent, when it is the final string, or when evaluation fails.
     */
    private String extractValueFromXml(String xml, String tag) {
        XPathExpression idXPathExpression = new ThreadSafeXPathExpression(XPATH_EXPRESSION);

        InputSource inputSource = new InputSource(new StringReader(xml));
        String value = null;
        try {
            Object result = idXPathExpression.evaluate(inputSource, XPathConstants.NODESET);

            NodeList nodes = (NodeList) result;
            boolean flag = false;

            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                String id = node.getTextContent();

                if (flag) {
                    value = id;
                }
                if (id.equals(tag)) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        } catch (XPathExpressionException e) {
            logger.error("Error while evaluating expression", e);
        }

        return value;
    }

    /**
     * Basic credentials are sent on the first request without waiting for a 401 or 407 challenge.
     * With a proxy, only the SSL proxy is used and the route planner is switched to it. Otherwise
     * the route planner goes direct again and the target host gets the login credentials.
     */
    private void doPreemptiveAuth(HttpRequestBase httpmethod, HttpCacheContext context) {

        HttpHost host = null;
        String username = "";
        String password = "";

        if (proxyConfig.isProxyUsed()) {
            Proxy sslProxy = proxyConfig.getSslProxy();
            host = new HttpHost(sslProxy.getHost(), sslProxy.getPort());

            proxyRoutePlanner.setProxy(host);

            // Missing proxy credentials become empty strings, so the credential objects below
            // never receive null.
            username = Objects.toString(sslProxy.getUsername(), "");
            password = Objects.toString(sslProxy.getPassword(), "");

            logger.info("Using proxy {}:{}", sslProxy.getHost(), sslProxy.getPort());
            logger.info("Using proxy authentication credentials: {}", sslProxy.getUsername());
        } else {
            URI uri = httpmethod.getURI();
            host = URIUtils.extractHost(uri);
            proxyRoutePlanner.setProxy(null);

            // clientState must be set whenever no proxy is configured, since the target's login
            // credentials come from it.
            username = Objects.toString(clientState.getUserId(), "");
            password = Objects.toString(clientState.getPassword(), "");
            logger.debug("Using login credentials: {}", username);
        }

        if (host != null) {
            BasicAuthCache cache = new BasicAuthCache();
            BasicScheme basicScheme = new BasicScheme();
            try {
                if (proxyConfig.isProxyUsed()) {
                    // The header name decides whether the cached Basic scheme answers as proxy or
                    // as target authentication.
                    basicScheme.processChallenge(new BasicHeader("Proxy-Authenticate", "Basic "));
                } else {
                    basicScheme.processChallenge(new BasicHeader("WWW-Authenticate", "Basic "));
                }
            } catch (MalformedChallengeException e1) {
                // silently nothing
            }

            // Caching the scheme under the host lets HttpClient send Basic credentials with the
            // first request, without waiting for a challenge.
            cache.put(host, basicScheme);
            context.setAuthCache(cache);

            Credentials upCred = new UsernamePasswordCredentials(username, password);

            // The same username and password are registered for NTLM, Basic and Digest on this
            // host. NTLM gets the host URI as workstation and an empty domain. Each call
            // overwrites the host's entries in the shared provider.
            defaultCredentialsProvider.setCredentials(new AuthScope(host, AuthScope.ANY_REALM, AuthSchemes.NTLM), new NTCredentials(username, password, host.toURI(), ""));
            defaultCredentialsProvider.setCredentials(new AuthScope(host, AuthScope.ANY_REALM, AuthSchemes.BASIC), upCred);
            defaultCredentialsProvider.setCredentials(new AuthScope(host, AuthScope.ANY_REALM, AuthSchemes.DIGEST), upCred);

            // Provide the credentials to use during the request.
            context.setCredentialsProvider(defaultCredentialsProvider);
        }
    }

    /**
     * Determines the request method given the Feign request
     * and sets a {@link RequestConfig} for HEAD and POST requests.
     *
     * @param request User's Request
     * @return RequestBase
     */
    private HttpRequestBase getHttpMethod(Request request) {
        RequestConfig defaultConfig = connectionConfig.getDefaultRequestConfig();
        HttpRequestBase httpMethod;

        String url = request.url();
        String method = request.method();

        switch (method) {
            case "GET":
                httpMethod = new HttpGet(url);
                break;
            case "PUT":
                httpMethod = new HttpPut(url);
                break;
            case "POST":
                httpMethod = new HttpPost(url);
                // POST gets 1.5 times the default socket timeout, using integer arithmetic; for
                // example, 20000 ms becomes 20000*3/2 = 30000 ms.
                httpMethod.setConfig(
                        RequestConfig.copy(defaultConfig)
                                .setSocketTimeout(defaultConfig.getSocketTimeout() * 3 / 2)
                                .build());
                break;
            case "PATCH":
                httpMethod = new HttpPatch(url);
                break;
            case "DELETE":
                httpMethod = new HttpDelete(url);
                break;
            case "HEAD":
                httpMethod = new HttpHead(url);
                // HEAD keeps the other defaults but waits at most 1000 ms for data.
                httpMethod.setConfig(
                        RequestConfig.copy(defaultConfig)
                                .setSocketTimeout(1000)
                                .build());
                break;
            case "TRACE":
                httpMethod = new HttpTrace(url);
                break;
            case "OPTIONS":
                httpMethod = new HttpOptions(url);
                break;
            default:
                // Any method name outside these eight, including lower-case spellings, ends the
                // call here before any header or body work.
                throw new IllegalStateException("Unrecognized HTTP request method.");
        }

        return httpMethod;
    }

    @Override
    public void setProxyConfig(ProxyConfig proxyConfig) {

        this.proxyConfig = proxyConfig;
    }

    @Override
    public ProxyConfig getProxyConfig() {
        return proxyConfig;
    }

    /**
     * Required before build(), because init() reads pool sizes and the default request config from
     * it.
     */
    public void setConnectionConfig(ConnectionConfig connectionConfig) {
        this.connectionConfig = connectionConfig;
    }

    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }

    public void setHttpClient(CloseableHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }
}
