/*
 * Static entry points for CSV import code: closing a reader quietly, building, editing, parsing
 * and printing XML documents, and appending message lines to a file. The XML calls all go to one
 * shared XmlHandler instance, and message appending goes to one MessageHandler instance.
 */
package cpdt.client.importexport.util;

import cpdt.util.csv.ExtendedCsvReader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CsvImportHelper {

    /**
     * Accepts null and swallows any IOException from close, so it can run in a finally block
     * without hiding an earlier error.
     */
    public static void close(ExtendedCsvReader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            // do nothing
        }
    }

    public static Document newDocument() throws Exception {
        return xmlHandler.newDocument();
    }
    
    public static void setOrUpdateElementValue(Document doc, String xpath, String value, Map<String, Element> elementMap) throws Exception {
        xmlHandler.setOrUpdateElementValue(doc, xpath, value, elementMap);
    }

    public static String toString(Document doc) {
        return xmlHandler.xmlDocToString(doc);
    }
    
    public static Document toXmlDocument(String xmlDoc) throws Exception {
        return xmlHandler.toXmlDocument(xmlDoc);
    }
    
    /**
     * One instance serves every XML call, so the document builder it creates on first use, and its
     * cache of XPath expressions, are reused across calls.
     */
    private static final XmlHandler xmlHandler = new XmlHandler();
    
    public static void appendMessagesToFile(File msgFile, List<String> messages) {
        msgHandler.appendMessagesToFile(msgFile, messages);
    }

    private static final MessageHandler msgHandler = new MessageHandler();

}
