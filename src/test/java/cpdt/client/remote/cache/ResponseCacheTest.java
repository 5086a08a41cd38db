package cpdt.client.remote.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.config.service.ConfigService;
import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.remote.cache.impl.CacheDiskSizeLimiter;
import cpdt.client.server.interaction.ServerHealthChecker;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ResponseCacheTest {

    @Test
    void aGetAnsweredOnceIsServedFromTheCacheWhileTheServerIsDown() throws Exception {
        ConfigService config = TestProgram.bean(ConfigService.class);
        assertEquals("1-800-555-0199", config.getHelpDeskPhone());
        TestProgram.stopServer();
        try {
            TestProgram.bean(ServerHealthChecker.class).checkHealth();
            assertFalse(TestProgram.bean(ServerHealthChecker.class).isConnected());
            assertEquals("1-800-555-0199", config.getHelpDeskPhone());
        } finally {
            TestProgram.startServer();
        }
        // the login recorded the client version the cache was filled with
        assertEquals("1.0", TestProgram.bean(ClientPropertyDao.class).get("cache.app.ver"));
    }

    @Test
    void aCacheFolderAboveItsLimitIsEmptied() throws Exception {
        Path folder = Files.createTempDirectory("cache");
        Files.write(folder.resolve("small"), new byte[1000]);
        CacheDiskSizeLimiter limiter = new CacheDiskSizeLimiter(folder.toString());
        limiter.setMaxCacheSizeMB(1);
        limiter.checkCacheSize();
        assertTrue(Files.exists(folder.resolve("small")));

        Files.write(folder.resolve("large"), new byte[2 * 1024 * 1024]);
        limiter.checkCacheSize();
        assertFalse(Files.exists(folder));
    }
}
