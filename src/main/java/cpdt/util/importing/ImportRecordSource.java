package cpdt.util.importing;

/**
 * Delivers the records to import one by one.
 */
public interface ImportRecordSource<T> {

    /**
     * The next record, or null at the end.
     */
    ImportRecord getNext();
}
