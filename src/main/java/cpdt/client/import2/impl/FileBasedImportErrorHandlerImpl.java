/*
 * Writes rejected import records to an error file beside the import file. The file is opened
 * lazily in initializeOnFirstError, so no file is created when nothing is rejected. badData then
 * writes each rejected record's raw data followed by its messages, and close releases the writer
 * and stream. When the import file name ends in "xml", the messages are wrapped in an XML comment.
 */
package cpdt.client.import2.impl;

import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.util.importing.ImportException;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.impl.AbstractImportErrorHandlerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * ImportErrorHandler that reports errors to an error file.
 */
public class FileBasedImportErrorHandlerImpl extends AbstractImportErrorHandlerImpl {
    
    /**
     * The timestamp added to the error file name gives each run started in a different second its
     * own file.
     */
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyMMdd_HHmmss");
    
    private final File importFile;

    private PrintWriter rejectFileWriter;

    private File errorFile;
    
    /**
     * Fixed in the constructor; lower-casing makes the check case-insensitive, so "DATA.XML"
     * counts as XML.
     */
    private boolean xml;
    private FileOutputStream fos;
    
    public FileBasedImportErrorHandlerImpl(File importFile) {
        this.importFile = importFile;
        // check if errors are to be recorded as comments; only used for XML at this time
        xml = importFile.getName().toLowerCase().endsWith("xml");
    }
    
    public File getErrorFile() {
        return errorFile;
    }

    @Override
    protected void badData(ImportRecord importRecord) {
        // Relies on initializeOnFirstError having run first; before that, rejectFileWriter is
        // null.
        rejectFileWriter.println(importRecord.getData());
        if (importRecord.hasErrors()) {
            writeErrors(importRecord);
        }
    }

    private void writeErrors(ImportRecord importRecord) {
        // For XML the errors are wrapped in a comment, preceded by the row number.
        if (xml) {
            // Inside the comment, the row number comes first, and each message line that follows
            // starts with "# ".
            rejectFileWriter.println("<!--");
            rejectFileWriter.println(importRecord.getRowNo());
        }
        final Iterator<String> errors = importRecord.getErrors();
        while (errors.hasNext()) {
            final String error = errors.next();
            rejectFileWriter.print("# ");
            rejectFileWriter.println(error);
        }
        if (xml) {
            rejectFileWriter.println("-->");
        }
    }
    
    @Override
    protected void initializeOnFirstError() {
        final Date now = new Date();
        // The name is the import file's absolute path, an underscore, the formatted current time
        // and ".error".
        errorFile = new File(importFile.getAbsolutePath() + '_' + DATE_FORMAT.format(now) + ".error");
        try {
            // Any failure to open the file becomes an ImportException with FILE_ACCESS_ERROR,
            // which aborts the caller.
            fos = new FileOutputStream(errorFile);
        } catch ( Exception ex ) {
            throw new ImportException(ClientCommonExceptionId.FILE_ACCESS_ERROR);
        }
        rejectFileWriter = new PrintWriter(fos);
    }
    
    @Override
    public void close() {
        // The null checks make close a no-op when no error was ever written, and exceptions while
        // closing are ignored.
        if ( rejectFileWriter != null ) {
            try {
                rejectFileWriter.close();
            }
            catch (Exception ex) { /* ignore */ }
            rejectFileWriter = null;
        }
        if (fos != null) {
            try {
                fos.close();
            }
            catch ( Exception ignored) {}
        }
    }

}
