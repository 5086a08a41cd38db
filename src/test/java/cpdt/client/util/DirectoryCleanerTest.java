/*
 * Checks the cleanup, which deletes the folders it is told to clear unconditionally and deletes a
 * conditional folder only when that folder holds a request_delete_indicator file. Deletion may
 * finish after cleanup() returns, so awaitGone polls each path up to 100 times, 50 ms apart, which
 * is about five seconds, before it fails.
 */
package cpdt.client.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class DirectoryCleanerTest {

    @Test
    void deletesTheForcedFolderAndTheFlaggedOne() throws Exception {
        // the folders est_desktop.properties names (cleanup.force.dir, cleanup.conditional.dir)
        Path forced = Files.createDirectories(Paths.get("data/tmp/sub"));
        Path flagged = Files.createDirectories(Paths.get("data/cache"));
        Files.createFile(flagged.resolve("request_delete_indicator"));

        TestProgram.bean(DirectoryCleaner.class).cleanup();

        // forced.getParent() is data/tmp, the configured folder itself. data/cache.del must also
        // be absent once cleanup is done.
        awaitGone(forced.getParent(), flagged, Paths.get("data/cache.del"));
    }

    @Test
    void aConditionalFolderWithoutTheFlagStays() throws Exception {
        Path root = Files.createTempDirectory("cleanup");
        Path forced = Files.createDirectories(root.resolve("tmp"));
        Path kept = Files.createDirectories(root.resolve("cache"));
        // A cleaner built with setters and not from the properties file, so it works only on
        // folders inside a fresh temp directory.
        DirectoryCleaner cleaner = new DirectoryCleaner();
        cleaner.setForceCleanDirs(List.of(forced.toString()));
        cleaner.setConditionalCleanDirs(List.of(kept.toString()));

        cleaner.cleanup();

        awaitGone(forced);
        // With no flag file the conditional folder must still exist after the same wait that
        // removed the forced one.
        assertTrue(Files.isDirectory(kept));
    }

    private static void awaitGone(Path... paths) throws InterruptedException {
        for (Path path : paths) {
            for (int i = 0; i < 100 && Files.exists(path); i++) {
                Thread.sleep(50);
            }
            assertTrue(Files.notExists(path), path + " is still there");
        }
    }
}
