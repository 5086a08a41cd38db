/*
 * Declares queries for the client's OS, or for a given OS name, and OS-aware temp file creation.
 */
package cpdt.client.util;

import java.io.File;
import java.io.IOException;

public interface ClientOsSupport {

    String getOsInfo();

    boolean isWindows();

    boolean isWindows(String osName);

    boolean isMac();

    boolean isMac(String osName);

    File createTempFile(String prefix, String suffix) throws IOException;
}
