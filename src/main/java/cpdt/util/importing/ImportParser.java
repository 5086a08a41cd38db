package cpdt.util.importing;

/**
 * Recognises the lines of one import format and maps a record onto an entity.
 */
public interface ImportParser<E> {

    boolean parsesLine(String line);

    boolean allowsChildRecords();

    boolean isChildRecordLine(String line);

    /**
     * Value the records are processed in order of; null keeps file order.
     */
    String getSortValue(String line);

    /**
     * Problems are added to the record as errors.
     */
    void updateEntity(E entity, ImportRecord importRecord);
}
