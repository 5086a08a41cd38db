/*
 * Derives a service URL from trimmed inputs at construction. An explicit url is used as is;
 * otherwise the server url, cut at its last "/app", is joined with the context. The base URL and
 * trimmed context are also kept for callers.
 */
package cpdt.client.remote.service.builder;

import org.springframework.util.StringUtils;

public class UrlBuilder {

    private final String url;

    private String baseUrl;

    private String context;

    public UrlBuilder(String url, String serverUrl, String context) {
        this.url = createUrl(url, serverUrl, context);
    }

    private String createUrl(String url, String serverUrl, String context) {
        String url1 = StringUtils.trimWhitespace(url);
        String url2 = StringUtils.trimWhitespace(serverUrl);
        String context1 = StringUtils.trimWhitespace(context);

        this.context = context1;
        // Try url first, then server
        if (!StringUtils.isEmpty(url1)) {
            baseUrl = url1;
            return url1;
        } else if (!StringUtils.isEmpty(url2)) {
            // For a server value S + "/app" and context "/c", baseUrl is S and url is S + "/c".
            // Any text after the last "/app" is dropped too, and a value without "/app" is used
            // whole.
            int idx = url2.lastIndexOf("/app");
            if (idx == -1) {
                baseUrl = url2;
                return createFinalUrl(url2, context1);
            } else {
                baseUrl = url2.substring(0, idx);
                return createFinalUrl(url2.substring(0, idx), context1);
            }
        } else {
            throw new IllegalArgumentException("microservice url or server.url must be provided in est_desktop.properties");
        }
    }

    private String createFinalUrl(String url2, String context) {
        return url2 + context;
    }

    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getContext() {
        return context;
    }

}
