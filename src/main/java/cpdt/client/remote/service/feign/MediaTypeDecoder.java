package cpdt.client.remote.service.feign;

import cpdt.client.remote.HttpHeaderService;
import cpdt.client.remote.impl.UnsupportedMediaTypeException;
import cpdt.domain.mapper.JavaXMLMapper;

import feign.Response;
import feign.Util;
import feign.codec.Decoder;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Decodes a reply by the suffix of its media type: xml through JavaXMLMapper, text and csv as
 * String, octet-stream as byte[].
 */
public class MediaTypeDecoder implements Decoder {

    private final HttpHeaderService httpHeaderService;
    private final JavaXMLMapper javaXMLMapper;

    public MediaTypeDecoder(HttpHeaderService httpHeaderService, JavaXMLMapper javaXMLMapper) {
        this.httpHeaderService = httpHeaderService;
        this.javaXMLMapper = javaXMLMapper;
    }

    @Override
    public Object decode(Response response, Type type) throws IOException {
        Response.Body body = response.body();
        if (body == null || Integer.valueOf(0).equals(body.length())) {
            return Util.emptyValueOf(type);
        }
        String suffix = httpHeaderService.getMimeSuffix(response.headers());
        if ("octet-stream".equals(suffix)) {
            return Util.toByteArray(body.asInputStream());
        }
        boolean xml = "xml".equals(suffix);
        // String return types get the raw text whatever the type (HttpConnectDao reads /connect
        // itself, including the sign-on pages).
        if (!xml && String.class != type && !"text".equals(suffix) && !"csv".equals(suffix) && !"plain".equals(suffix)) {
            throw new UnsupportedMediaTypeException();
        }
        String text = Util.toString(body.asReader());
        if (text.isEmpty()) {
            return Util.emptyValueOf(type);
        }
        return (xml && String.class != type) ? javaXMLMapper.getObject(text) : text;
    }
}
