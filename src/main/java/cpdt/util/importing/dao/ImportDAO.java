package cpdt.util.importing.dao;

import cpdt.util.importing.ImportRecordProcessor;
import cpdt.util.importing.ImportRecordSource;

/**
 * Temporary store of the records of an import session.
 */
public interface ImportDAO<T> {

    void saveAll(ImportRecordSource<T> importRecordSource, long sessionID);

    int getCount(long sessionID);

    /**
     * Hands the stored records to the processor, ordered by sort value, each with its children.
     */
    void processAll(ImportRecordProcessor<T> processor, long sessionID);

    /**
     * Removes the session's records.
     */
    void endSession(long sessionID);
}
