/*
 * Checks that the health checker's connected flag and its OFFLINE and ONLINE notifications follow
 * the test server as it stops, starts, or answers the health check with an empty body. A listener
 * added before each test and removed after it pushes each notification's message id into a
 * blocking queue. The tests poll that queue with a ten-second timeout, so a notification that
 * arrives after the check returns still counts, and one that never comes fails the test.
 */
package cpdt.client.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.server.interaction.ServerHealthChecker;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerHealthCheckerTest {

    private final ServerHealthChecker checker = TestProgram.bean(ServerHealthChecker.class);
    private final NotificationSenderService sender = TestProgram.bean(NotificationSenderService.class);
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    /**
     * Only the message id is queued, so the assertions compare it with getMessageId of the
     * expected ClientCommonExceptionId.
     */
    private final ClientNotificationListener listener = n -> messages.add(n.getMessageIdentifier().getMessageId());

    @BeforeEach
    void listen() {
        sender.addNotificationListener(listener);
    }

    @AfterEach
    void stopListening() {
        // Removing the listener stops a finished test's queue from collecting notifications sent
        // during later tests.
        sender.removeNotificationListener(listener);
    }

    @Test
    void goesOfflineWhenTheServerStopsAndOnlineWhenItIsBack() throws Exception {
        TestProgram.stopServer();
        // The check is forced here because the server was stopped; isConnected is read only after
        // it returns.
        checker.checkHealth();
        assertFalse(checker.isConnected());
        assertEquals(ClientCommonExceptionId.OFFLINE.getMessageId(), messages.poll(10, TimeUnit.SECONDS));

        TestProgram.startServer();
        // No checkHealth call comes between the restart and this assertion, so the checker is
        // expected to be connected as soon as startServer returns.
        assertTrue(checker.isConnected());
        assertEquals(ClientCommonExceptionId.ONLINE.getMessageId(), messages.poll(10, TimeUnit.SECONDS));
    }

    @Test
    void aHealthCheckWithoutAResultCountsAsOffline() throws Exception {
        // The seeded healthcheck body is read first so the finally block can put it back even if
        // an assertion fails.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server-data/dop/healthcheck")), StandardCharsets.UTF_8);
        // The server stays up but its health check returns an empty body, and that alone must
        // count as offline.
        TestProgram.serverPut("/dop/healthcheck", "");
        try {
            checker.checkHealth();
            assertFalse(checker.isConnected());
            assertEquals(ClientCommonExceptionId.OFFLINE.getMessageId(), messages.poll(10, TimeUnit.SECONDS));
        } finally {
            TestProgram.serverPut("/dop/healthcheck", seed);
            // The server is restarted after the seed is restored, and the checker must then report
            // connected and send ONLINE.
            TestProgram.startServer();
        }
        assertTrue(checker.isConnected());
        assertEquals(ClientCommonExceptionId.ONLINE.getMessageId(), messages.poll(10, TimeUnit.SECONDS));
    }
}
