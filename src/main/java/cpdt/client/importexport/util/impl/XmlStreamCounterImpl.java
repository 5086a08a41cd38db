/*
 * Counts how many start elements with a given name appear in an XML stream, using a forward-only
 * StAX event reader with external entities turned off. The constructor builds the reader. getCount
 * drains the reader once and caches the total, and close releases the reader.
 */
package cpdt.client.importexport.util.impl;

import cpdt.client.importexport.util.XmlStreamCounter;

import java.io.InputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XmlStreamCounterImpl implements XmlStreamCounter {
    
    private XMLEventReader reader;
    private String elementName;
    private int count;
    /**
     * Set once at least one event has been read; after that getCount returns the cached count,
     * because the reader cannot be rewound.
     */
    private boolean counted;

    public XmlStreamCounterImpl(InputStream is, String elementName) {
        this.elementName = elementName;
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            this.reader = factory.createXMLEventReader(is);
        } catch (XMLStreamException e) {
            throw new RuntimeException("Improperly formatted xml", e);
        }
    }

    @Override
    public int getCount() {
        if (counted) {
            return this.count;
        }
        this.count = 0;
        try {
            while (reader.hasNext()) {
                counted = true;
                XMLEvent event = reader.nextEvent();
                if (event.isStartElement()) {
                    StartElement elem = event.asStartElement();
                    // QName.toString gives {namespaceURI}localPart for a namespaced element and
                    // only the local part otherwise, so elementName must use that form; nested
                    // elements of the same name are each counted.
                    if (elem.getName().toString().equals(elementName)) {
                        count++;
                    }
                }
            }
        
        } catch (XMLStreamException e) {
            counted = false;
            throw new RuntimeException("Improperly formatted xml", e);
        }
        return count;
    }

    @Override
    public void close() {
        try {
            this.reader.close();
        } catch (XMLStreamException e) {
            throw new RuntimeException(e);
        }
    }


}
