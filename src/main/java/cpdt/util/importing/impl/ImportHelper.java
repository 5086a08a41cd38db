/*
 * Importer calls createDAO, getImportRecordProcessor and getErrorHandler once per doImport, and
 * asks for the record source only after the processor's session has begun.
 */
package cpdt.util.importing.impl;

import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportRecordProcessor;
import cpdt.util.importing.ImportRecordSource;
import cpdt.util.importing.dao.ImportDAO;

/**
 * Supplies the parts of one import to the Importer.
 */
public interface ImportHelper<T> {

    ImportDAO<T> createDAO();

    ImportRecordSource<T> getImportRecordSource();

    ImportRecordProcessor<T> getImportRecordProcessor();

    ImportErrorHandler getErrorHandler();
}
