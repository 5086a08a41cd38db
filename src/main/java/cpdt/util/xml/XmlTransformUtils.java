/*
 * Turns an XML string into a transform Source by reading it through a StringReader; the source
 * carries no system id.
 */
package cpdt.util.xml;

import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public final class XmlTransformUtils {

    private XmlTransformUtils() {
    }

    public static Source stringToSource(String xml) {
        return new StreamSource(new StringReader(xml));
    }
}
