package cpdt.client.importexport;

/**
 * Base interface for a source of importable data.
 */
public interface ImportSource<E> extends Iterable<ImportableRecord<E>> {
    
    /**
     * Returns the absolute path name of the file containing information about the
     * rows that were not imported.
     * 
     * @return absolute file path or null if path does not exist.
     */
    String getFilePathForRejectedRows();
    
    /**
     * Returns the number of rows that contained errors.
     * 
     * @return number of rows with errors
     */
    public abstract int getReadErrorRecordCount();

    /**
     * Returns the total number of rows read from the source.
     * 
     * @return number of rows read
     */
    public abstract int getReadRecordCount();
    
    /**
     * Returns the number of entities that will be read from this source.  This may
     * not be known until they are all read.  Calling this method causes the entire
     * source file to be read.
     * @return number of entities in this source
     */
    public abstract int size();

    /**
     * Closes this source
     */
    public abstract void close();
}
