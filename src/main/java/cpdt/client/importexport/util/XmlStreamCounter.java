package cpdt.client.importexport.util;

/**
 * 
 * Models a counter that scans a stream of data and keeps a tally on the number of
 * occurrence of a given XML tag.
 *
 */
public interface XmlStreamCounter {

    /**
     * @return The number of occurrence recorded. 
     */
    int getCount();
    /**
     * Closes the underlying suppliers of data thus releasing any resources held.
     */
    void close();
    
}
