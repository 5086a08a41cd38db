package cpdt.util.importing.impl;

import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportRecord;

/**
 * Counts the rejected records and prepares the output on the first one only, so an import without
 * rejects creates no error output.
 */
public abstract class AbstractImportErrorHandlerImpl implements ImportErrorHandler {

    private int errorCount;

    @Override
    public void handleError(ImportRecord importRecord) {
        if (errorCount == 0) {
            initializeOnFirstError();
        }
        errorCount++;
        badData(importRecord);
    }

    @Override
    public int getErrorCount() {
        return errorCount;
    }

    protected abstract void initializeOnFirstError();

    protected abstract void badData(ImportRecord importRecord);
}
