package cpdt.client;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.notification.NotificationService;
import cpdt.client.server.interaction.ServerHealthChecker;

import org.springframework.context.ConfigurableApplicationContext;

import standin.server.StandInServer;

/**
 * The program as the tests run it: started once per test JVM by Main, with its own settings
 * (the stand-in server in-process on a free port, Derby in a temp folder).
 */
public final class TestProgram {

    public static final String USER = "testuser";
    public static final String PASSWORD = "testpass";

    private static final Path SERVER_DATA = Paths.get("stubs/server-data");

    private static StandInServer server;
    private static int port;
    private static ConfigurableApplicationContext context;

    private TestProgram() {
    }

    public static synchronized ConfigurableApplicationContext context() {
        if (context == null) {
            try {
                startServer();
                Properties properties = Main.loadProperties(null);
                properties.setProperty("server.url", "http://localhost:" + port + "/app");
                properties.setProperty("derby.system.home", Files.createTempDirectory("cpdt-derby").toString());
                properties.setProperty("remote.retry.max.attempts", "1");
                context = Main.start(properties);
                awaitNotifications();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return context;
    }

    public static <T> T bean(Class<T> type) {
        return context().getBean(type);
    }

    public static <T> T bean(String name, Class<T> type) {
        return context().getBean(name, type);
    }

    /**
     * Waits until the notifications sent so far (the start's login announcement, whose listeners
     * prefetch) have been handled: they are handled in order on one thread.
     */
    private static void awaitNotifications() throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        ClientNotification marker = new ClientNotification(NotificationCategory.SYSTEM, ClientCommonExceptionId.ONLINE);
        ClientNotificationListener listener = n -> {
            if (n == marker) {
                handled.countDown();
            }
        };
        context.getBean(NotificationSenderService.class).addNotificationListener(listener);
        context.getBean(NotificationService.class).notifyListeners(marker);
        handled.await(60, TimeUnit.SECONDS);
        context.getBean(NotificationSenderService.class).removeNotificationListener(listener);
    }

    /**
     * Starts the stand-in server, on the port it had before if it ran already, and lets the
     * program see it is back, as its next health check would.
     */
    public static synchronized void startServer() throws IOException {
        if (server != null) {
            return;
        }
        StandInServer started = new StandInServer();
        port = started.start(port, SERVER_DATA);
        server = started;
        if (context != null) {
            context.getBean(ServerHealthChecker.class).checkHealth();
        }
    }

    public static synchronized void stopServer() {
        server.stop();
        server = null;
    }

    /** What the stand-in server answers to a GET of the path, as the test user. */
    public static String serverGet(String path) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes()))
                .build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        return response.statusCode() == 200 ? response.body() : null;
    }
}
