/*
 * Applies the same headers from HttpHeaderService to every Feign request, using the shared client
 * state. When the body is at least 2048 bytes it also sets Content-Encoding gzip. The interceptor
 * only marks the request; BasicRemoteServiceClient sees that header and wraps the body in a gzip
 * entity.
 */
package cpdt.client.remote.service.feign;

import cpdt.client.remote.HttpHeaderService;
import cpdt.client.state.ClientState;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.apache.http.HttpHeaders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonHeaderInterceptor implements RequestInterceptor {
    private final Logger logger = LoggerFactory.getLogger(CommonHeaderInterceptor.class);

    private static final int MIN_SIZE_TO_COMPRESS = 2048;

    private final ClientState clientState;
    private final HttpHeaderService httpHeaderService;

    public CommonHeaderInterceptor(ClientState clientState, HttpHeaderService httpHeaderService) {
        this.clientState = clientState;
        this.httpHeaderService = httpHeaderService;
    }

    @Override
    public void apply(RequestTemplate template) {

        template.headers(httpHeaderService.getHeadersForGetRequest(clientState));

        // For example, a 2048-byte body is marked for gzip and a 2047-byte body is not. A request
        // with no body is never marked.
        if (template.body() != null && template.body().length >= MIN_SIZE_TO_COMPRESS) {
            template.header(HttpHeaders.CONTENT_ENCODING, "gzip");
            logger.debug("ENCODING_GZIP for:{}", template.url());
        }
    }
}
