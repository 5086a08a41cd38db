/*
 * Turns an XML source into a result with one stylesheet. The stylesheet is compiled once, on the
 * first transform after it is set, and that Templates object is shared by all callers. Each call
 * makes a new Transformer from it, sets its parameters and runs it. Read and transform failures
 * are rethrown as IllegalStateException.
 */
package cpdt.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.springframework.core.io.Resource;

/**
 * Applies one XSLT stylesheet. The compiled stylesheet is shared; each call gets its own
 * transformer, so one instance may serve many threads.
 */
public class XsltXmlTransformer implements XmlTransformer {

    private Resource stylesheet;
    private volatile Templates templates;

    public void setStylesheet(Resource stylesheet) {
        this.stylesheet = stylesheet;
        // Clearing the compiled stylesheet makes the next transform compile the new one.
        this.templates = null;
    }

    @Override
    public void transform(Source source, Result result) {
        transform(source, result, Collections.<String, Object>emptyMap());
    }

    public void transform(Source source, Result result, Map<String, Object> params) {
        try {
            // A new Transformer is made for each call, so parameters and output settings never
            // leak from one call to another.
            Transformer transformer = getTemplates().newTransformer();
            // Results may be appended inside a larger document (the export files), so no
            // declaration is written.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            // Each map entry becomes a stylesheet parameter under its key; an empty map sets none.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                transformer.setParameter(param.getKey(), param.getValue());
            }
            transformer.transform(source, result);
        } catch (TransformerException e) {
            throw new IllegalStateException("XSLT transform failed with " + stylesheet, e);
        }
    }

    /**
     * Double-checked lazy compile: the volatile read skips the lock once templates is set, and the
     * second check inside the lock stops two threads from both compiling.
     */
    private Templates getTemplates() throws TransformerException {
        Templates t = templates;
        if (t == null) {
            synchronized (this) {
                if (templates == null) {
                    TransformerFactory factory = TransformerFactory.newInstance();
                    // Set on the factory before compiling, so the external DTD access limit
                    // applies while this stylesheet is read.
                    factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                    try (InputStream in = stylesheet.getInputStream()) {
                        // Giving the stylesheet's URL as system id lets relative references inside
                        // it resolve against its location.
                        templates = factory.newTemplates(
                                new StreamSource(in, stylesheet.getURL().toString()));
                    } catch (IOException e) {
                        // Wrapped as TransformerException so that transform reports a read failure
                        // the same way as a compile failure.
                        throw new TransformerException("cannot read stylesheet " + stylesheet, e);
                    }
                }
                t = templates;
            }
        }
        return t;
    }
}
