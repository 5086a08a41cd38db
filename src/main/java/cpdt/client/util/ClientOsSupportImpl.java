package cpdt.client.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * An object to allow for different calling behavior depending on Client's OS
 *
 *
 */
public class ClientOsSupportImpl implements ClientOsSupport {

    private String osName;

    /**
     * Reads os.name only if unset. Must run before isWindows(), isMac() or getOsInfo(), which use
     * osName.
     */
    public void init() {
        if (osName == null) {
            osName = System.getProperty("os.name");
        }
    }

    /**
     * gets information about the system running the client software
     *
     * @return the OS name followed by "-x32" or "-x64"
     */
    @Override
    public String getOsInfo() {
        // An empty or unset ProgramFiles(x86) reports x32; when it is set, the result is
        // "<os.name>-x64".
        String envvar = System.getenv("ProgramFiles(x86)");
        return osName + '-' + (StringUtils.isEmpty(envvar) ? "x32" : "x64");
    }

    /**
     * checks for the basic operating system type - windows
     *
     * @return true if the client OS is windows
     */
    @Override
    public boolean isWindows() {
        return isWindows(osName);
    }

    /**
     * checks for the basic operating system type - windows
     *
     * @return true if the given OS name is windows
     */
    @Override
    public boolean isWindows(final String os) {
        // Lower-cased substring match; a null name throws.
        return os.toLowerCase().contains("win");
    }

    /**
     * checks for the basic operating system type - mac
     *
     * @return true if the client OS is mac
     */
    @Override
    public boolean isMac() {
        return isMac(osName);
    }

    /**
     * checks for the basic operating system type - mac
     *
     * @return true if the given OS name is mac
     */
    @Override
    public boolean isMac(final String os) {
        return os.toLowerCase().contains("mac");
    }

    @Override
    public File createTempFile(String prefix, String suffix) throws IOException {

        File file;

        // On Mac, temp files go under .est in the est_data_root directory. The mkdir result is
        // ignored because the directory may already exist, so the checks below decide.
        if (isMac()) {
            File newTmpDir = new File(System.getProperty("est_data_root"), ".est");
            newTmpDir.mkdir();
            if (!newTmpDir.isDirectory() || !newTmpDir.canWrite()) {
                throw new IOException(newTmpDir.getAbsolutePath());
            }
            file = File.createTempFile(prefix, suffix, newTmpDir);
        } else {
            file = File.createTempFile(prefix, suffix);
        }

        // Removed only when the JVM exits normally.
        file.deleteOnExit();
        return file;
    }
}
