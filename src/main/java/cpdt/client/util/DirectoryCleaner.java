/*
 * Deletes configured directories on a background thread. cleanup sorts its targets into a shared
 * toDelete list: forced directories are taken if they exist, and conditional directories are first
 * renamed to a ".del" sibling, but only when they hold a request_delete_indicator file. A DoDelete
 * thread then removes everything in toDelete. Both setters should run before cleanup.
 */
package cpdt.client.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryCleaner {

    private final Logger logger = LoggerFactory.getLogger(DirectoryCleaner.class);

    private List<File> forceCleanDirs = new ArrayList<>();
    private List<File> conditionalCleanDirs = Collections.emptyList();

    /**
     * Filled by cleanup and read by the DoDelete thread that cleanup starts.
     */
    private final List<File> toDelete = new ArrayList<>();

    public void setForceCleanDirs(List<String> dirs) {
        forceCleanDirs = createFilesFromStrings(dirs);
    }

    public void setConditionalCleanDirs(List<String> dirs) {
        conditionalCleanDirs = createFilesFromStrings(dirs);
    }

    private List<File> createFilesFromStrings(List<String> dirs) {
        List<File> newFiles = new ArrayList<>();
        for (String s : dirs) {
            newFiles.add(new File(s));
        }
        return newFiles;
    }

    private class DoDelete implements Runnable {

        @Override
        public void run() {
            for (File f : toDelete) {
                logger.info("start cleaning up directory: {}", f.getAbsolutePath());
                FileUtils.deleteQuietly(f);
                logger.info("finished cleaning up directory: {}", f.getAbsolutePath());
            }
        }

    }

    public void cleanup() {
        // leftover renamed copies of conditional directories are always removed
        for (File f : conditionalCleanDirs) {
            forceCleanDirs.add(makeRenamedFileName(f));
        }

        for (File f : forceCleanDirs) {
            if (f.exists()) {
                toDelete.add(f);
            }
        }
        for (File f : conditionalCleanDirs) {
            if (f.exists()) {
                File flagFile = new File(f, "request_delete_indicator");
                if (flagFile.exists()) {
                    File renamedTo = makeRenamedFileName(f);
                    // The forced deletion above runs later, on another thread. So if
                    // /data/cache.del still exists, /data/cache is not renamed on this run.
                    if (!renamedTo.exists()) {
                        boolean success = f.renameTo(renamedTo);
                        if (success) {
                            toDelete.add(renamedTo);
                        }
                    }
                }
            }
        }
        if (!toDelete.isEmpty()) {
            // The thread is started only after toDelete is complete, so cleanup returns without
            // waiting for any deletion.
            Thread t = new Thread(new DoDelete());
            t.start();
        }
    }

    private File makeRenamedFileName(File f) {
        return new File(f.getAbsolutePath() + ".del");
    }
}
