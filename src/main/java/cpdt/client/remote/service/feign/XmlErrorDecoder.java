/*
 * Parses the error body as XML and builds a RemoteServiceException from the service code
 * registered for the method's service, the first code and desc elements, and the element children
 * of the first params element. Empty bodies and bodies without a code give an exception carrying
 * only the service code. A body that fails to parse is logged and returned as a
 * DataIntegrityViolationException.
 */
package cpdt.client.remote.service.feign;

import cpdt.client.exception.RemoteServiceException;
import cpdt.client.remote.service.RemoteServiceCode;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Error decoder for the XML services. An error body lists errors of code, desc and params; only
 * the first one is used.
 */
public class XmlErrorDecoder extends RemoteServiceErrorDecoder {

    private final Logger logger = LoggerFactory.getLogger(XmlErrorDecoder.class);

    /**
     * Decodes the outcome of a server-side task. Returns null when the status is a success.
     */
    public Exception decode(String methodKey, Integer status, String body) {
        // Null or 2xx means success; any other status goes through the base mapping with no
        // reason, so a 401 message is just "unauthorized".
        if (status == null || (status >= 200 && status < 300)) {
            return null;
        }
        return decode(methodKey, status, null, body);
    }

    @Override
    protected RuntimeException getResultingException(String methodKey, String body) {
        // Null when no code was registered for that service.
        RemoteServiceCode serviceCode = serviceNameToCode.get(extractServiceName(methodKey));
        if (body == null || body.trim().isEmpty()) {
            return new RemoteServiceException(serviceCode);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A body with a DOCTYPE fails to parse and ends in the catch below.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(body)));
            String code = firstText(doc, "code");
            if (code == null) {
                return new RemoteServiceException(serviceCode);
            }
            List<String> params = new ArrayList<>();
            NodeList paramsNodes = doc.getElementsByTagName("params");
            if (paramsNodes.getLength() > 0) {
                NodeList children = paramsNodes.item(0).getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    // Only element children count, so whitespace text between them is skipped:
                    // <params><p>a</p> <p>b</p></params> gives [a, b].
                    if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        params.add(children.item(i).getTextContent());
                    }
                }
            }
            // desc is null when the body has no desc element.
            return new RemoteServiceException(serviceCode, code, firstText(doc, "desc"), params);
        } catch (Exception e) {
            // Parse errors and any other failure in this block land here, with the raw body as the
            // message.
            logger.error("Cannot parse response for " + methodKey + "\n" + body, e);
            return new DataIntegrityViolationException(body);
        }
    }

    private String firstText(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        // Takes the first match anywhere in the document, at any depth.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }
}
