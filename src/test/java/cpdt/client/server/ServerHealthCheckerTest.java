package cpdt.client.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.server.interaction.ServerHealthChecker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ServerHealthCheckerTest {

    @Test
    void goesOfflineWhenTheServerStopsAndOnlineWhenItIsBack() throws Exception {
        ServerHealthChecker checker = TestProgram.bean(ServerHealthChecker.class);
        NotificationSenderService sender = TestProgram.bean(NotificationSenderService.class);
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        ClientNotificationListener listener = n -> messages.add(n.getMessageIdentifier().getMessageId());
        sender.addNotificationListener(listener);
        try {
            TestProgram.stopServer();
            checker.checkHealth();
            assertFalse(checker.isConnected());
            assertEquals(ClientCommonExceptionId.OFFLINE.getMessageId(), messages.poll(10, TimeUnit.SECONDS));

            TestProgram.startServer();
            assertTrue(checker.isConnected());
            assertEquals(ClientCommonExceptionId.ONLINE.getMessageId(), messages.poll(10, TimeUnit.SECONDS));
        } finally {
            sender.removeNotificationListener(listener);
        }
    }
}
