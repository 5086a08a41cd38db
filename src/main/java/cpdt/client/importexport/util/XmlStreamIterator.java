package cpdt.client.importexport.util;

/**
 * Interface of an iterator that should be used to iterate through an XML data stream
 * 
 *
 */
public interface XmlStreamIterator {

    /**
     * Tells whether this stream has more elements.
     * @return <code>true</code> if there are at least an element that can be retrieved from this stream.
     *         Otherwise (the stream is finished) return <code>false</code>
     */
    boolean hasNext();
 
    /**
     * Retrieves the next XML root element from the stream
     * @return string of XML data
     */
    String next();

    /**
     * Closes the underlying suppliers of data thus releasing any resources held.
     */
    void close();
}
