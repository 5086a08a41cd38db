/*
 * Writes import results to text files: timestamped names for error and temporary sort files,
 * rejected records with their messages, and message lists in a readable or a machine-parsable
 * layout. The writers log I/O failures and return false instead of throwing.
 */
package cpdt.client.importexport.util;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.importexport.ImportableRecord;
import cpdt.domain.common.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportUtil {

    private static final Logger logger = LoggerFactory.getLogger(ImportUtil.class);

    /**
     * FastDateFormat is thread-safe, so both file-name builders can share this one static
     * instance.
     */
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyMMdd_HHmmss");

    private ImportUtil() {
        /* hide the constructor */
    }

    /**
     * Only builds the name, the absolute import path plus '_' plus a timestamp plus ".error",
     * without creating the file; two calls in the same second give the same name.
     */
    public static File createErrorFile(File importFile) {
        Date now = new Date();
        return new File(importFile.getAbsolutePath() + '_' + DATE_FORMAT.format(now) + ".error");
    }

    /**
     * createTempFile puts the file in the default temp directory and adds generated characters
     * between prefix and suffix; returns null if creation fails, so callers must check.
     */
    public static File createTempSortFile(File importFile) {
        Date now = new Date();
        File file = null;
        try {
            String name = importFile.getName() + '_' + DATE_FORMAT.format(now);
            file = File.createTempFile(name, ".sort");
            file.deleteOnExit();
        } catch (IOException e) {
            logger.error("Could not create temp sort file", e);
        }
        return file;
    }
    
    /**
     * Writes the error details of import records to import error file
     * @param errorFile the output file for errors
     * @param errorRecords a list of error records along with corresponding error messages
     * @return true if successfully wrote all the error messages to the error file or no error to write; otherwise return false
     */
    public static boolean writeImportErrorsToFile(File errorFile, List<ImportableRecord<?>> errorRecords) {
        FileOutputStream fos = null;
        PrintWriter rejectFileWriter = null;

        try {
            // The wrapped exception is caught by the outer catch below, so a file that cannot be
            // opened ends as a logged false return, not a thrown exception.
            try {
                fos = new FileOutputStream(errorFile);
            } catch (Exception ex) {
                throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, ex);
            }
            rejectFileWriter = new PrintWriter(fos);

            // Each record becomes its raw input line followed by its messages, one per line; an
            // empty list leaves an empty file and returns true.
            for (ImportableRecord<?> record : errorRecords) {
                rejectFileWriter.println(record.getRawData());
                for (String message : record.getMessages()) {
                    rejectFileWriter.println(message);
                }
            }

            // PrintWriter never throws on write, so checkError flushes and reports any failure
            // that occurred in the loop.
            if (rejectFileWriter.checkError()) {
                logger.error("Could not write error file named '{}'" , errorFile.getName());
                return false;
            }
            return true;

        } catch (Exception ex) {
            logger.error("Could not create error file named '{}'" , errorFile.getName());
            return false;

        } finally {
            if (rejectFileWriter != null) {
                try {
                    rejectFileWriter.close();
                } catch (Exception e) {
                    //ignored
                }
                rejectFileWriter = null;
            }
            // Closing the PrintWriter already closes this stream; closing it directly as well
            // covers the case where the writer was never created.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
    }

    /**
     * A null or empty list returns true without opening the file; otherwise append chooses between
     * adding to and replacing the file, and a blank line ends the batch.
     */
    public static boolean writeErrorMessagesToFile(File errorFile, List<String> messages, boolean append) {
        if (null == messages || messages.isEmpty()) {
            return true;
        }
        
        try (FileWriter fw = new FileWriter(errorFile, append);
                BufferedWriter out = new BufferedWriter(fw);) {
            for (String message : messages) {
                if (message == null) {
                	continue;
                }
                
                out.write(message);
                out.newLine();
            }
            out.newLine();
        } catch (IOException ex) {
            logger.error("writeErrorMessagesToFile(File, List<String>, boolean)", ex);
            return false;
        }

        return true;
    }
    
    

    
	/**
	 * Messages must not be null; a missing bundle or key throws MissingResourceException, which is
	 * not caught.
	 */
	public static boolean writeUAImportMessagesToFile(File errorFile, List<Message> messages, boolean append, Locale locale) {
		final String APPLICATION_MESSAGES = "cpdt/rule/message/ApplicationMessages";
		ResourceBundle rb = ResourceBundle.getBundle(APPLICATION_MESSAGES, locale);
		String msg;
		try (FileWriter fw = new FileWriter(errorFile, append); BufferedWriter out = new BufferedWriter(fw);) {
			for (Message message : messages) {
				if (message == null) {
					continue;
				}
		
				List<Object> details = message.getMessageParameters();
				// Counts the parameters used for layout; any left after them become MessageFormat
				// arguments.
				int msgSubstitutionIdx = 0;
				// Example: parameters ["a,b,c", "12", "x"] write "a,b,c", then the lineRejected
				// text with "12", then "#id, " and the text formatted with ["x"].
				if (details.size() >= 1) {       //write the original input line with a line number if the detail exists
					// Parameters used for layout must be Strings or null, otherwise the cast
					// throws ClassCastException.
					String origRow = (String) details.get(msgSubstitutionIdx++);
					out.write(Objects.toString(origRow, ""));// write the original error line
					out.newLine();
					
					if (details.size() >= 2) {			//write the lines as: line 26567 rejected
						String lineNo = (String) details.get(msgSubstitutionIdx++);
						if (lineNo != null) {
							// Plain replacement of the first "{0}", so apostrophes in the bundle
							// text are not read as MessageFormat quotes.
							String lineMsg = StringUtils.replaceOnce(rb.getString("lineRejected"), "{0}", lineNo);
							out.write(lineMsg);										//write the line rejected message
						}
						out.newLine();
					}
				}

				out.write('#');				//Outputs:  #<message id>, <formatted message text>
				out.write(message.getMessageId());
				out.write(", ");

				msg = rb.getString(message.getMessageId());
				// Without remaining parameters the bundle text is written as is, braces and quotes
				// included.
				if (msgSubstitutionIdx < details.size()) {
					Object[] args = (details.subList(msgSubstitutionIdx, details.size())).toArray();
					msg = MessageFormat.format(msg, args);
				}

				out.write(msg);
				out.newLine();
				// The two line breaks leave a blank line between entries.
				out.newLine();
			}
			out.newLine();
		} catch (IOException ex) {
			logger.error("writeErrorMessagesToFile(File, List<Message>, boolean)", ex);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Each entry is the original input line from getExtraInfo when present, then "#<id>,
	 * <category>" and a blank line.
	 */
	public static boolean writeMachineableImportMessagesToFile(File errorFile, List<Message> messages, boolean append, Locale locale) {
		try (FileWriter fw = new FileWriter(errorFile, append); BufferedWriter out = new BufferedWriter(fw);) {
			for (Message message : messages) {
				if (message == null) {
					continue;
				}
		
				String inputLine = message.getExtraInfo();
				if(inputLine != null) {
					out.write(inputLine);					//write the original input line to file 
					out.newLine();
				}
				
				out.write('#');							//write the machine readable message to be parsed as: #<message id>, <category>
				out.write(message.getMessageId());
				out.write(", ");
				out.write(message.getCategory());

				out.newLine();
				out.newLine();
			}
			out.newLine();
		} catch (IOException ex) {
			logger.error("writeErrorMessagesToFile(File, List<Message>, boolean)", ex);
			return false;
		}
		return true;
	}
}
