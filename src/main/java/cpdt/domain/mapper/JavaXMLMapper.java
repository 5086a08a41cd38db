package cpdt.domain.mapper;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Maps objects to XML and back with XStream: elements are named after the full class and field
 * names (a LinkedHashMap is a linked-hash-map of entry elements). One mapping serves the local
 * payloads, the export files and the remote bodies. Safe to share between threads.
 */
public class JavaXMLMapper {

    private final XStream xstream;
    private final TransformerFactory transformerFactory;

    public JavaXMLMapper() {
        // The JDK's non-public List classes (Arrays.asList, List.of, unmodifiable and singleton
        // lists) are named and written as a list, which reads back as an ArrayList.
        xstream = new XStream() {
            @Override
            protected MapperWrapper wrapMapper(MapperWrapper next) {
                return new MapperWrapper(next) {
                    @Override
                    public String serializedClass(Class type) {
                        return super.serializedClass(isListView(type) ? List.class : type);
                    }
                };
            }
        };
        xstream.registerConverter(new CollectionConverter(xstream.getMapper()) {
            @Override
            public boolean canConvert(Class type) {
                return isListView(type);
            }
        });
        // Plain trees: every value is written out where it occurs, so XPath searches and the
        // server see each value, never a reference to an earlier element.
        xstream.setMode(XStream.NO_REFERENCES);
        // XStream's default security allows the JDK collection and value types; add ours.
        xstream.allowTypesByWildcard(new String[] {"cpdt.**"});
        transformerFactory = TransformerFactory.newInstance();
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
    }

    private static boolean isListView(Class<?> type) {
        return type != null && List.class.isAssignableFrom(type) && !Modifier.isPublic(type.getModifiers());
    }

    public String getXML(Object object) {
        return xstream.toXML(object);
    }

    public Object getObject(String xml) {
        return xstream.fromXML(xml);
    }

    public void marshal(Object object, Result result) {
        transform(new StreamSource(new StringReader(getXML(object))), result);
    }

    public Object unmarshal(Source source) {
        if (source instanceof StreamSource && ((StreamSource) source).getReader() != null) {
            return xstream.fromXML(((StreamSource) source).getReader());
        }
        StringWriter writer = new StringWriter();
        transform(source, new StreamResult(writer));
        return getObject(writer.toString());
    }

    private void transform(Source source, Result result) {
        try {
            Transformer transformer;
            synchronized (transformerFactory) {
                transformer = transformerFactory.newTransformer();
            }
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(source, result);
        } catch (TransformerException e) {
            throw new IllegalStateException("XML transform failed", e);
        }
    }
}
