package cpdt.client.importexport.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MessageHandler {

    private static final Logger logger = LoggerFactory.getLogger(MessageHandler.class);

/**
 * Appends a list of strings to the given file, one per row, followed by an empty line
 * @param msgFile the file to append to
 * @param messages the strings to write; null entries are skipped
 */
    void appendMessagesToFile(File msgFile, List<String> messages) {
        
        // Append mode keeps earlier batches in the file. An IOException is logged, but a null
        // list throws NullPointerException, which is not caught.
        try (FileWriter fw = new FileWriter(msgFile, true);
                BufferedWriter out = new BufferedWriter(fw);) {
            for (String message : messages) {
                if (message == null) {
                    continue;
                }
                
                out.write(message);
                out.newLine();
            }
            out.newLine();
        } catch (IOException e) {
            logger.error("Could not write messages to {}", msgFile, e);
        }
    }
    
}
