/*
 * Tests the client's response cache. GET answers are kept in an Ehcache store and served while the
 * server is down. A cache group is marked stale when a cache message brings it a new sequence
 * number, the stale refresher fetches cached entries again after login, and a size limiter deletes
 * a cache folder over its limit. needsRefresh(url, time) tells whether the URL's group changed
 * after the given time, so the tests take that time before the change. Updates arrive on other
 * threads, so the tests poll with a five-second deadline, and each server outage is undone in a
 * finally block.
 */
package cpdt.client.remote.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.config.service.ConfigService;
import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.remote.cache.impl.CacheDiskSizeLimiter;
import cpdt.client.remote.cache.impl.CacheGroup;
import cpdt.client.remote.cache.impl.CacheGroupHandler;
import cpdt.client.remote.cache.impl.CacheStaleRefresher;
import cpdt.client.remote.service.feign.RemoteServiceClient;
import cpdt.client.server.interaction.ServerHealthChecker;
import cpdt.client.state.ClientState;
import cpdt.domain.common.WorkgroupId;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.junit.jupiter.api.Test;

class ResponseCacheTest {

    @Test
    void aGetAnsweredOnceIsServedFromTheCacheWhileTheServerIsDown() throws Exception {
        ConfigService config = TestProgram.bean(ConfigService.class);
        // The first call, made while the server is up, puts the answer in the cache.
        assertEquals("1-800-555-0199", config.getHelpDeskPhone());
        TestProgram.stopServer();
        try {
            // The health check makes the client notice the outage, so the next call is answered
            // from the cache.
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
    void aCacheMessageWithANewSequenceMarksItsGroupStaleAfterAnOutage() throws Exception {
        CacheGroupHandler groups = TestProgram.bean(CacheGroupHandler.class);
        String userInfo = "http://localhost/dop/userinfo";
        // The short sleep after taking the time makes any later change carry a later time; at this
        // point the userinfo group is not stale.
        long checked = System.currentTimeMillis();
        Thread.sleep(5);
        assertFalse(groups.needsRefresh(userInfo, checked));
        // an outage longer than a poll must not end the polling
        TestProgram.stopServer();
        try {
            Thread.sleep(500);
        } finally {
            TestProgram.startServer();
        }

        // the checker polls the messages of the logged-in user's workgroup
        TestProgram.serverPut("/dop/cachemsg/1001",
                "<list><cpdt.domain.system.cache.Msg><id>user</id><seqNum>7</seqNum></cpdt.domain.system.cache.Msg></list>");
        // Runs a check at once instead of waiting for the next poll.
        TestProgram.bean(CacheConfigUpdater.class).checkCacheInfo();
        long deadline = System.currentTimeMillis() + 5000;
        while (!groups.needsRefresh(userInfo, checked) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(groups.needsRefresh(userInfo, checked));
        // Only the group named in the message, user, turns stale; config stays fresh.
        assertFalse(groups.needsRefresh("http://localhost/dop/config", checked), "other groups stay fresh");
        // The new sequence 7 is stored under the group's name.
        assertEquals(7L, TestProgram.bean(CacheGroupSequenceDao.class).getSequences().get("user"));
    }

    @Test
    void aCacheMessageWhileNoWorkgroupIsSetMarksItsGroupStale() throws Exception {
        // as after the login of a user with several workgroups, before one is chosen
        ClientState state = TestProgram.bean(ClientState.class);
        WorkgroupId workgroup = state.getWorkgroup();
        // A handler is built by hand with one group, user, matching userinfo URLs under context
        // path /dop, so the shared handler bean is not changed.
        CacheGroup user = new CacheGroup();
        user.setName("user");
        user.setPatterns(Arrays.asList("userinfo.*"));
        CacheGroupHandler groups = new CacheGroupHandler();
        groups.setCacheGroupSequenceDao(TestProgram.bean(CacheGroupSequenceDao.class));
        groups.setCacheGroups(Arrays.asList(user));
        groups.setContextPaths(Arrays.asList("/dop"));
        // Taking the time one millisecond back makes any update in this test count as later.
        long checked = System.currentTimeMillis() - 1;
        // Clearing the workgroup stands for the state between login and the choice of a workgroup;
        // it is restored in finally.
        state.setWorkgroup(null);
        try {
            groups.initCacheConfig();
            // Sequence 9 for user must mark the group stale even without a workgroup.
            groups.updateCacheSequence("user", 9);
            assertTrue(groups.needsRefresh("http://localhost/dop/userinfo", checked));
        } finally {
            state.setWorkgroup(workgroup);
        }
    }

    @Test
    void theStaleRefresherFetchesCachedEntriesAgainAfterLogin() throws Exception {
        ConfigService config = TestProgram.bean(ConfigService.class);
        // One call puts the config answer in the cache before the server data changes.
        config.getHelpDeskPhone();
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server-data/dop/config")), StandardCharsets.UTF_8);
        // The server's config data is replaced by its seed file with a different phone number.
        TestProgram.serverPut("/dop/config", seed.replace("1-800-555-0199", "1-800-555-0123"));

        // The refetch happens on another thread, so the loop waits until a cached entry holds the
        // new number.
        TestProgram.bean(CacheStaleRefresher.class).onSuccesfulLogin();
        Ehcache store = TestProgram.bean("cachingClient", RemoteServiceClient.class).getCacheStore();
        long deadline = System.currentTimeMillis() + 5000;
        while (!cached(store, "1-800-555-0123") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        TestProgram.stopServer();
        try {
            TestProgram.bean(ServerHealthChecker.class).checkHealth();
            // With the server down, the new number can only come from the refreshed cache entry.
            assertEquals("1-800-555-0123", config.getHelpDeskPhone());
        } finally {
            TestProgram.startServer();
        }
    }

    /**
     * Scans every cached entry, decoding its bytes as ISO-8859-1, which maps each byte to one char
     * so ASCII text is found.
     */
    private static boolean cached(Ehcache store, String text) {
        for (Object key : store.getKeys()) {
            Element element = store.get(key);
            // get can return null for a key that left the cache after getKeys, so such entries are
            // skipped.
            if (element != null && new String((byte[]) element.getObjectValue(), StandardCharsets.ISO_8859_1).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void aCacheFolderAboveItsLimitIsEmptied() throws Exception {
        Path folder = Files.createTempDirectory("cache");
        // 1000 bytes is under the 1 MB limit, so the file survives the first check.
        Files.write(folder.resolve("small"), new byte[1000]);
        CacheDiskSizeLimiter limiter = new CacheDiskSizeLimiter(folder.toString());
        limiter.setMaxCacheSizeMB(1);
        limiter.checkCacheSize();
        assertTrue(Files.exists(folder.resolve("small")));

        // Adding 2 MB puts the folder over the limit, and the check then deletes the folder
        // itself, not only its files.
        Files.write(folder.resolve("large"), new byte[2 * 1024 * 1024]);
        limiter.checkCacheSize();
        assertFalse(Files.exists(folder));
    }
}
