package cpdt.client.remote.service.feign;

import cpdt.domain.mapper.JavaXMLMapper;

import feign.RequestTemplate;
import feign.Util;
import feign.codec.Encoder;

import java.lang.reflect.Type;

/**
 * Writes request bodies as XML through JavaXMLMapper. Strings are sent as they are; form
 * parameters arrive as a map, which the multipart upload reads back from the XML.
 */
public class XmlEncoder implements Encoder {

    private final JavaXMLMapper javaXMLMapper;

    public XmlEncoder(JavaXMLMapper javaXMLMapper) {
        this.javaXMLMapper = javaXMLMapper;
    }

    @Override
    public void encode(Object object, Type bodyType, RequestTemplate template) {
        String body = (object instanceof String) ? (String) object : javaXMLMapper.getXML(object);
        template.body(body.getBytes(Util.UTF_8), Util.UTF_8);
    }
}
