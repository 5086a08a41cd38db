package cpdt.client.importexport.util;

import cpdt.util.xml.ThreadSafeXPathExpression;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * A helper class for building XML documents and setting element values located by XPath.
 *
 */
class XmlHandler {
    
    private Element createXmlElement(Document doc, String eName) {
        String tagName = eName;
        String attrName = null;
        String attrValue = "";
        
        // replace the element name with something more specific if it's like << someSubTag[@id='4'] >>
        final Matcher matcher = nodeWithAttrPattern.matcher(eName);
        if (matcher.matches()) {
            tagName = matcher.group(1);
            attrName = matcher.group(2);
            attrValue = matcher.group(3);
        }
        
        final Element element = doc.createElement(tagName);
        if (!StringUtils.isBlank(attrName)) {
            element.setAttribute(attrName, attrValue);
        }
        
        return element;
    }
    
    private final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    private DocumentBuilder docBuilder;
    private final Pattern nodeWithAttrPattern = Pattern.compile("^(\\S+)\\[@(\\S+)=[\"'](\\S+)[\"']\\]$");
    
    /**
     * Synchronized so the lazily built builder is created only once; every caller then gets the
     * same instance. The features must be set before newDocumentBuilder for them to apply.
     */
    private synchronized DocumentBuilder getDocumentBuilder() throws Exception {
        if (docBuilder == null) {
            // reject DOCTYPE declarations so no external entities are resolved
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbFactory.setExpandEntityReferences(false);
            docBuilder = dbFactory.newDocumentBuilder();
        }
        
        return docBuilder;
    }
    
    /**
     * Missing ancestors are created first by recursing on the parent path. With only /a present,
     * /a/b/c creates b under a and then c under b.
     */
    private Element getOrCreateElement(Document doc, String xpath, Map<String, Element> elementMap) throws Exception {
        // use getElement method to find out if the element already exists
        Element element = getElement(doc, xpath, elementMap);
        if (element == null) {
            // need to create this element
            
            // obtain the XPath to the parent
            if (xpath.lastIndexOf('/') == 0) {
                // parent is the document itself
                element = createXmlElement(doc, xpath.substring(xpath.lastIndexOf('/') + 1).trim());
                // A Document accepts only one element child, so this branch works only while the
                // document has no root yet.
                doc.appendChild(element);
            } else {
                final String parentXpath = xpath.substring(0, xpath.lastIndexOf('/'));
                // retrieve the parent. It is going to be created if it does not exist
                final Element parentElement = getOrCreateElement(doc, parentXpath, elementMap);
                // create this element now..
                element = createXmlElement(doc, xpath.substring(xpath.lastIndexOf('/') + 1).trim());
                parentElement.appendChild(element);
            }
        }
        
        return element;
    }
    
    /**
     * elementMap is keyed by path only, so it must be used with a single document. A stored null
     * reads back as a miss, which makes the path evaluate again.
     */
    private Element getElement(Document doc, String xPath, Map<String, Element> elementMap) throws Exception {
        Element element = elementMap.get(xPath);
        if (element == null) {
            XPathExpression xPathExpression = getXPathExpression(xPath);
            element = (Element) xPathExpression.evaluate(doc.getDocumentElement(), XPathConstants.NODE);
            elementMap.put(xPath, element);
        }
        
        return element;
    }
    
    /**
     * Compiled expressions are shared by every instance and are never removed.
     */
    private static HashMap<String, XPathExpression> XPATHEXPR_MAP = new HashMap<String, XPathExpression>();
    
    private XPathExpression getXPathExpression(String xpath) throws Exception {
        XPathExpression xpathExpr = XPATHEXPR_MAP.get(xpath);
        if (xpathExpr == null) {
            xpathExpr = new ThreadSafeXPathExpression(xpath);
            XPATHEXPR_MAP.put(xpath, xpathExpr);
        }
        
        return xpathExpr;
    }
    
    Document newDocument() throws Exception {
        return getDocumentBuilder().newDocument();
    }
    
    private void removeElement(Document doc, String xPath, Map<String, Element> elementMap) throws Exception {
        final Element target = getElement(doc, xPath, elementMap);
        if (target != null) {
            final Node parent = target.getParentNode();
            parent.removeChild(target);
            elementMap.remove(xPath);
        }
    }
    
    /**
     * Under the option prefix, "true" and "false" (in any case) control presence: false removes
     * the element and true creates it empty. Any other value is set as usual.
     */
    private void handleDeliveryRequestOption (Document doc, String xpath, String value, Map<String, Element> elementMap) throws Exception {
        if ("false".equalsIgnoreCase(value)) {
            // remove the option element if it exists
            removeElement(doc, xpath, elementMap);
        } else if ("true".equalsIgnoreCase(value)) {
            // create the option element (and any missing parents) if it does not exist yet
            getOrCreateElement(doc, xpath, elementMap);
        } else {
            setOrUpdateNormalElementValue(doc, xpath, value, elementMap);
        }
    }
    
    private List<Element> getChildElements (Element parent) {
        List<Element> eList = new ArrayList<Element>();
        
        // collect the elements only first
        NodeList nList = parent.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++) {
            Node n = nList.item(i);
            if (n instanceof Element) {
                eList.add((Element) n);
            }
        }
        
        return eList;
    }
    
    /**
     * Merges the two inputted Elements from an XML doc.
     *
     * @param doc The XML doc.
     * @param from The XML Element from which to merge to the other element.
     * @param to The destination XML element where all the changes from 'from' will be merged into.
     */
    private void mergeElements(Document doc, Element from, Element to) throws Exception {
        // Only element children take part; text and other nodes directly under from are ignored in
        // the child-by-child branch.
        List<Element> childElements = getChildElements(from);
        
        // A from element without child elements replaces to entirely, including to's attributes
        // and children.
        if (childElements.isEmpty()) {
            /* use simple replace */
            doc.adoptNode(from);
            Element parent = (Element) to.getParentNode();
            parent.replaceChild(from, to);
            
        } else {
            for (Element e : childElements) {
                
                // getElementsByTagName searches all descendants, not only direct children, so the
                // first match in document order is replaced, even if it is nested deeper.
                NodeList nList = to.getElementsByTagName(e.getTagName());
                
                if (nList.getLength() == 0) {
                    // adoptNode moves the node from the parsed document into doc; a node owned by
                    // another document cannot be inserted here.
                    doc.adoptNode(e);
                    to.appendChild(e);
                } else {
                    doc.adoptNode(e);
                    nList.item(0).getParentNode().replaceChild(e, nList.item(0));
                }
                
            }
        }
    }
    
    /**
     * A value counts as XML when, ignoring surrounding whitespace, it starts with < and ends with
     * >, for example " <a><b/></a> ".
     */
    private static final Pattern DR_OPTION_VALUE_PATTERN = Pattern.compile("^\\s*<.+>\\s*$");
    private static final String XPATH_PREFIX_TO_DR_OPTION = "/delivery-request/delivery-spec/options/option";
    
    private void setOrUpdateNormalElementValue(Document doc, String xpath, String value, Map<String, Element> elementMap) throws Exception {
        // create this element or retrieve it if it already exists
        final Element e = getOrCreateElement(doc, xpath, elementMap);
        
        if (DR_OPTION_VALUE_PATTERN.matcher(value).matches()) {
            // here is another xml document in the value which should be inserted to this document
            Document myDoc = toXmlDocument(value);
            
            // retrieve the root element of the new Xml doc
            Element newChild = myDoc.getDocumentElement();
            xmlDocToString(myDoc);
            
            // if an element exists with the same name then merge the new element with it
            NodeList nl = e.getElementsByTagName(newChild.getTagName());
            if (nl.getLength() == 0) {
                doc.adoptNode(newChild);
                e.appendChild(newChild);
            } else {
                Element existingChild = (Element) nl.item(0);
                // then let's merge these elements:
                mergeElements(doc, newChild, existingChild);
            }
            
        } else {
            // regular text node. Reuse the existing one
            Node textNode = e.getFirstChild();
            // The first child is reused only if it is a text node. Otherwise a new text node is
            // appended after any existing children.
            if (textNode == null || !(textNode instanceof Text)) {
                textNode = doc.createTextNode(value);
                e.appendChild(textNode);
            }
            
            textNode.setNodeValue(value);
        }
    }

    /**
     * Locates the Element node corresponds to the given XPath and sets/updates its value. The value
     * can either be a text or an XML document fragment to be inserted in the Doc. If the update value is a simple 
     * text then the text is inserted as a text node; otherwise for an update-value that is already an xml snippet 
     * then that fragment of the xml data is further parsed and will be inserted as a new XML document to be merged
     * into the original document. Furthermore note that if the node has child nodes/elements then the children of
     * the inserted document will be matched by tag name with existing children under the node that is being updated.
     *
     * @param doc An XML doc(Document) to which this value will be inserted.
     * @param xpath The XPath to be evaluated in order to locate the element which is to receive this value.
     * @param value The XML chunk to be included at the element found or created by the specified XPath.
     * @param elementMap A map of XPath expressions as keys and the XML elements they locate as values
     * @throws Exception
     */
    
    void setOrUpdateElementValue(Document doc, String xpath, String value, Map<String, Element> elementMap) throws Exception {
        // This is a literal prefix match, so option steps with predicates and deeper paths under
        // an option also take the presence handling.
        if (xpath.startsWith(XPATH_PREFIX_TO_DR_OPTION)) {
            // Now for delivery request options:
            handleDeliveryRequestOption(doc, xpath, value, elementMap);
        } else {
            setOrUpdateNormalElementValue(doc, xpath, value, elementMap);
        }
    }
    
    /**
     * Converts a String of XML data to an XML Document
     * @param xmlDoc A String containing XML data to be parsed
     * @return An XML Document built from the given String 'xmlDoc'
     * @throws Exception Any error reported while parsing the given string. 
     */
    Document toXmlDocument(String xmlDoc) throws Exception {
        // A DOCTYPE in the input makes parse throw, because the builder rejects it.
        return getDocumentBuilder().parse(new InputSource(new StringReader(xmlDoc)));
    }
    
    /**
     * Converts a DOM XML Document to a String
     * @param doc An XML Document to be converted to a String
     * @return A String representing the Document, or the error message if the conversion failed
     */
    String xmlDocToString(final Document doc) {
        // The output has no XML declaration. On failure the exception message is returned instead
        // of XML, so a caller cannot tell the two apart by type.
        try  {
            final TransformerFactory tf = TransformerFactory.newInstance();
            final Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }
}
