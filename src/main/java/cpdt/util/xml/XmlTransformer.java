package cpdt.util.xml;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * Transforms an XML source into a result; failures are unchecked.
 */
public interface XmlTransformer {

    void transform(Source source, Result result);
}
