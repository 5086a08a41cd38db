/*
 * Walks an XML stream and returns each element with a given name, one at a time, serialized as a
 * UTF-8 string from its start tag through its end tag. hasNext peeks ahead and discards events
 * until the reader sits on a matching start element, without consuming that element. next then
 * copies events from that start through the matching end into a fresh event writer. Both methods
 * share the one forward-only reader, so any events skipped by either are gone, and close releases
 * it.
 */
package cpdt.client.importexport.util.impl;

import cpdt.client.importexport.util.XmlStreamIterator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.NoSuchElementException;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XmlStreamIteratorImpl implements XmlStreamIterator {
    
    private XMLEventReader reader;
    private String elementName;
    private static final String IMPROPERLY_FORMAT = "Improperly formatted xml";
    
    public XmlStreamIteratorImpl(InputStream is, String elementName) {
        this.elementName = elementName;
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            this.reader = factory.createXMLEventReader(is);
        } catch (XMLStreamException e) {
            throw new RuntimeException(IMPROPERLY_FORMAT, e);
        }
    }
    
    @Override
    public String next() {
        
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // start means events are being copied; end stays true until a matching start is seen, so
        // it ends false only if the stream ran out inside an element.
        boolean start = false;
        boolean end = true;
        int count = 0;
        try {
            XMLOutputFactory factory = XMLOutputFactory.newInstance();
            XMLEventWriter writer = factory.createXMLEventWriter(os, "UTF-8");
            while (this.reader.hasNext()) {
                XMLEvent event = reader.nextEvent();
                if (event.isStartElement()) {
                    StartElement elem = event.asStartElement();
                    if (elem.getName().toString().equals(elementName)) {
                        start = true;
                        end = false;
                    }
                }
                // This test follows the start test so the opening tag itself is copied, and
                // precedes the end test so the closing tag is written before the loop breaks.
                if (start) {
                    writer.add(event);
                    count++;
                }
                if (event.isEndElement()) {
                    EndElement elem = event.asEndElement();
                    if (elem.getName().toString().equals(elementName)) {
                        end = true;
                        start = false;
                        // Breaking here leaves the reader just past this element, ready for the
                        // next call.
                        break;
                    }
                }
            }
            writer.close();
            // No event was copied, so the stream held no further matching element.
            if (count == 0) {
                throw new NoSuchElementException();
            }
            if (!end) {
                throw new RuntimeException(IMPROPERLY_FORMAT);
            }
            // For <list><item>a</item><item>b</item></list> and elementName item, the first call
            // returns the first item element, the second call returns the other one, and a third
            // hasNext consumes the closing list tag and returns false.
            return os.toString("UTF-8");
        } catch (XMLStreamException e) {
            throw new RuntimeException(IMPROPERLY_FORMAT, e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(IMPROPERLY_FORMAT, e);
        }
    }

    @Override
    public boolean hasNext() {
        try {
            while (this.reader.hasNext()) {
                XMLEvent event = reader.peek();
                if (event.isStartElement()) {
                    StartElement elem = event.asStartElement();
                    if (elem.getName().toString().equals(elementName)) {
                        return true;
                    }
                }
                // Non-matching events are consumed so the next peek moves forward.
                reader.next();
            }
        } catch (Exception e) {
            // A parse error is reported as having no more elements instead of being thrown.
            return false;
        }
        return false;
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
