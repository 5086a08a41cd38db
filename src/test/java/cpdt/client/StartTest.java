/*
 * Checks the program's start through the shared test program: a normal start logs the configured
 * user in and fills the client state, and a start while the server is down still logs in from what
 * an earlier run left cached. The second test restarts the program several times and stops the
 * server, so it must leave the server up and the program restarted for the tests that follow.
 */
package cpdt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.config.service.ConfigService;
import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.server.interaction.ServerHealthChecker;
import cpdt.client.state.ClientState;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

class StartTest {

    @Test
    void startLogsInTheConfiguredUserAndSetsTheCategoryGroup() {
        // TestProgram.bean starts the shared program on first use and waits for the login's
        // notifications, so the state already holds what the start set.
        ClientState state = TestProgram.bean(ClientState.class);

        assertEquals(TestProgram.USER, state.getUserId().toString());
        // exactly one mailed-by in the server's user info: customer and workgroup are chosen
        assertEquals("0001234567", state.getActiveCustomer().toString());
        assertEquals("1001", state.getWorkgroup().toString());
        assertEquals("REG00042", state.getClientRegistrationId().toString());
        assertEquals("REG00042", TestProgram.bean(ClientPropertyDao.class).get("client.registration.id"));
        assertEquals("SHP", state.getCategoryGroupCode().toString());
        assertTrue(TestProgram.bean(ServerHealthChecker.class).isConnected());
    }

    @Test
    void aStartWhileTheServerIsDownLogsInFromWhatAnEarlierRunCached() throws Exception {
        // a run with the server up, which reads reference data
        assertEquals("1-800-555-0199", TestProgram.restart().getBean(ConfigService.class).getHelpDeskPhone());
        // Once down, the server keeps its port but closes connections unanswered, so the restart
        // below cannot reach it.
        TestProgram.stopServer();
        try {
            ConfigurableApplicationContext context = TestProgram.restart();
            ClientState state = context.getBean(ClientState.class);
            assertEquals("0001234567", state.getActiveCustomer().toString());
            assertEquals("1001", state.getWorkgroup().toString());
            assertEquals("REG00042", state.getClientRegistrationId().toString());
            // Offline, the help desk phone still equals the value read in the earlier run, so it
            // comes from the cache folder that restarts keep.
            assertFalse(context.getBean(ServerHealthChecker.class).isConnected());
            assertEquals("1-800-555-0199", context.getBean(ConfigService.class).getHelpDeskPhone());
        } finally {
            // Runs even when an assertion fails, so later tests always find a running server and a
            // freshly started, connected program.
            TestProgram.startServer();
            TestProgram.restart();
        }
    }
}
