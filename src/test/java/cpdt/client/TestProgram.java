package cpdt.client;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cpdt.client.dr.service.DeliveryRequestPrintService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DrIdSource;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.notification.NotificationService;
import cpdt.client.print.UserPrinterConfig;
import cpdt.client.print.service.PrintConfigurationService;
import cpdt.client.server.interaction.ServerHealthChecker;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.client.util.ApplicationEventListener;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.ItemSpecification;
import cpdt.domain.print.DocumentTypeId;
import cpdt.domain.print.PaperTypeId;

import org.springframework.context.ConfigurableApplicationContext;

import standin.print.FilePrintServiceLookup;
import standin.server.StandInServer;

/**
 * The program as the tests run it: started once per test JVM by Main, with its own settings
 * (the stand-in server in-process on a free port, Derby in a temp folder); and the setup the
 * tests share.
 */
public final class TestProgram {

    public static final String USER = "testuser";
    public static final String PASSWORD = "testpass";
    public static final String PRINTER = "Stand-in Printer";

    private static final Path SERVER_DATA = Paths.get("stubs/server-data");

    private static StandInServer server;
    private static int port;
    private static Properties properties;
    private static ConfigurableApplicationContext context;

    private TestProgram() {
    }

    public static synchronized ConfigurableApplicationContext context() {
        if (context == null) {
            try {
                server = new StandInServer();
                port = server.start(0, SERVER_DATA);
                properties = Main.loadProperties(null);
                properties.setProperty("server.url", "http://localhost:" + port + "/app");
                Path home = Files.createTempDirectory("cpdt");
                properties.setProperty("derby.system.home", home.resolve("derby").toString());
                properties.setProperty("cache.dir", home.resolve("cache").toString());
                properties.setProperty("remote.retry.max.attempts", "1");
                properties.setProperty("cache.update.interval", "200");
                restart();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return context;
    }

    /** Stops the program, if it runs, and starts it again on the same settings and folders. */
    public static synchronized ConfigurableApplicationContext restart() {
        if (context != null) {
            context.close();
        }
        context = Main.start(properties);
        try {
            awaitNotifications();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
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

    /** Brings the stand-in server back up and lets the program see it, as its next health check would. */
    public static synchronized void startServer() {
        server.setDown(false);
        context.getBean(ServerHealthChecker.class).checkHealth();
    }

    /** Takes the stand-in server down: it keeps its port but closes every connection unanswered. */
    public static synchronized void stopServer() {
        server.setDown(true);
    }

    /** Runs the task and returns its result. */
    public static TaskResult run(Task<TaskResult> task) {
        task.start();
        return task.getTaskResult();
    }

    /** Pauses the publish queue, as while offline, so saved DRs stay local; false resumes it. */
    public static void pausePublisher(boolean paused) {
        bean("publishService", ApplicationEventListener.class).setConnected(!paused);
    }

    /**
     * A NEW copy of the server's seed DR DRSEED1 (job JOBDR), which lacks quantity and weight and
     * so fails validation; valid: with them, printable locally (one item, domestic).
     */
    public static DeliveryRequest seedCopy(boolean valid) {
        DeliveryRequestService drs = bean(DeliveryRequestService.class);
        DeliveryRequest dr = drs.newDeliveryRequestFromTemplate(drs.getDeliveryRequest(DeliveryRequestId.getInstance("DRSEED1")));
        if (valid) {
            ItemSpecification item = dr.getDeliverySpec().getItemSpecification();
            item.setQuantity(1);
            item.getPhysicalCharacteristics().setWeight(new BigDecimal("1.5"));
        }
        return dr;
    }

    /** Sets the label and document types up on the printer; "" leaves them without one. */
    public static void setUpPrinter(String printer) {
        bean(PrintConfigurationService.class).saveUserPrintConfig(Arrays.asList(
                new UserPrinterConfig(new DocumentTypeId("LABEL"), new PaperTypeId("4X6"), printer),
                new UserPrinterConfig(new DocumentTypeId("DOCUMENT"), new PaperTypeId("LETTER"), printer)));
    }

    /** Sets the types up on the stand-in printer, whose jobs then land in the new folder returned. */
    public static File printerFolder() throws IOException {
        setUpPrinter(PRINTER);
        File folder = Files.createTempDirectory("printer").toFile();
        System.setProperty(FilePrintServiceLookup.DIR_PROPERTY, folder.getPath());
        return folder;
    }

    /**
     * Holds the print queue: adds a source that, once taken, waits for the release and then gives
     * the ids; returns when the queue has taken it.
     */
    public static void holdPrintQueue(CountDownLatch release, DeliveryRequestId... ids) throws InterruptedException {
        CountDownLatch taken = new CountDownLatch(1);
        Iterator<DeliveryRequestId> next = Arrays.asList(ids).iterator();
        bean(DeliveryRequestPrintService.class).addToPrintQueue(new DrIdSource() {
            @Override
            public DeliveryRequestId getNextId() {
                taken.countDown();
                try {
                    release.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return next.hasNext() ? next.next() : null;
            }

            @Override
            public void terminate() {
            }
        });
        taken.await(60, TimeUnit.SECONDS);
    }

    /** What the stand-in server answers to a GET of the path, as the test user. */
    public static String serverGet(String path) throws IOException, InterruptedException {
        return send(serverRequest(path).build());
    }

    /** Has the stand-in server keep the body under the path, as if the server's data changed. */
    public static void serverPut(String path, String body) throws IOException, InterruptedException {
        send(serverRequest(path).PUT(HttpRequest.BodyPublishers.ofString(body)).build());
    }

    private static HttpRequest.Builder serverRequest(String path) {
        return HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes()));
    }

    private static String send(HttpRequest request) throws IOException, InterruptedException {
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        return response.statusCode() == 200 ? response.body() : null;
    }
}
