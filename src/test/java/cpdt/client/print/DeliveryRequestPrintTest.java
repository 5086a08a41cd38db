package cpdt.client.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.publish.Priority;
import cpdt.client.dr.service.DeliveryRequestPrintService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DrHolder;
import cpdt.client.dr.service.DrIdSource;
import cpdt.client.dr.service.impl.SimpleDrIdSource;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.print.service.PrintConfigurationService;
import cpdt.client.util.ApplicationEventListener;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.ItemSpecification;
import cpdt.domain.print.DocumentTypeId;
import cpdt.domain.print.PaperTypeId;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Printing the labels of delivery requests on the stand-in printer, whose jobs land in a temp
 * folder: locally (barcodes and artifacts made here), from the server's artifacts, from the print
 * queue, and reprinted.
 */
class DeliveryRequestPrintTest {

    static final String PRINTED = "M7059";

    private final DeliveryRequestService drs = TestProgram.bean(DeliveryRequestService.class);
    private final DeliveryRequestPrintService printService = TestProgram.bean(DeliveryRequestPrintService.class);
    private final ConcurrentHashMap<String, BlockingQueue<String>> printNotices = new ConcurrentHashMap<>();
    private final ClientNotificationListener listener = this::collect;
    private File printerDir;

    @BeforeEach
    void setUp() throws Exception {
        PrintSetupTest.setUpPrinter();
        printerDir = Files.createTempDirectory("printer").toFile();
        System.setProperty("standin.printer.dir", printerDir.getPath());
        TestProgram.bean(NotificationSenderService.class).addNotificationListener(listener);
    }

    @AfterEach
    void tearDown() {
        TestProgram.bean(NotificationSenderService.class).removeNotificationListener(listener);
        System.clearProperty("standin.printer.dir");
    }

    private void collect(ClientNotification notification) {
        if (notification.getCategory() != NotificationCategory.DRPRINT) {
            return;
        }
        Object target = notification.getTargetObject();
        Object id = target instanceof DrHolder ? ((DrHolder) target).getId()
                : target instanceof DeliveryRequest ? ((DeliveryRequest) target).getId() : null;
        printNotices.computeIfAbsent(String.valueOf(id), k -> new LinkedBlockingQueue<>()).add(notification.getMessageId());
    }

    /** The message of the next DRPRINT notification about the DR. */
    private String nextNotice(DeliveryRequestId id) throws InterruptedException {
        String messageId = printNotices.computeIfAbsent(id.toString(), k -> new LinkedBlockingQueue<>()).poll(60, TimeUnit.SECONDS);
        return messageId == null ? "none within 60 s" : messageId;
    }

    private int printedPages() {
        return printerDir.list().length;
    }

    /** A copy of the seed DR with quantity and weight: valid, printable locally (one item, domestic). */
    static DeliveryRequest validDr(DeliveryRequestService drs) {
        DeliveryRequest dr = drs.newDeliveryRequestFromTemplate(drs.getDeliveryRequest(DeliveryRequestId.getInstance("DRSEED1")));
        ItemSpecification item = dr.getDeliverySpec().getItemSpecification();
        item.setQuantity(1);
        item.getPhysicalCharacteristics().setWeight(new BigDecimal("1.5"));
        return dr;
    }

    /** Pauses the publish queue, as while offline, so saved DRs stay local; false resumes it. */
    private static void pausePublisher(boolean paused) {
        TestProgram.bean("publishService", ApplicationEventListener.class).setConnected(!paused);
    }

    @Test
    void savesAndPrintsADrLocallyWithNewBarcodesOrFromTheServersArtifacts() throws Exception {
        OperatingModeService operatingMode = TestProgram.bean(OperatingModeService.class);
        OperatingMode before = operatingMode.getOperatingMode();
        operatingMode.setOperatingMode(OperatingMode.LOCAL);
        pausePublisher(true);
        try {
            DeliveryRequest local = validDr(drs);
            drs.saveAndPrint(local, null);
            assertEquals(PRINTED, nextNotice(local.getId()));
            DeliveryRequest stored = TestProgram.bean(LocalDeliveryRequestDao.class).get(local.getId());
            assertEquals(DeliveryRequestStatus.PRINTED, stored.getStatus());
            assertTrue(stored.getDeliverySpec().getReference().getBarcode().matches("\\d{16}"));
            assertEquals(1, printedPages());
        } finally {
            pausePublisher(false);
            operatingMode.setOperatingMode(before);
        }

        DeliveryRequest remote = validDr(drs); // the publish queue sends it to the server first
        remote.setId(DeliveryRequestId.getInstance("DRREMOTE1"));
        drs.saveAndPrint(remote, null);
        assertEquals(PRINTED, nextNotice(remote.getId()));
        assertEquals(2, printedPages());
    }

    @Test
    void refusalsAndAnUnsetPrinterComeBackAsNotifications() throws Exception {
        DeliveryRequest printed = validDr(drs);
        printed.setStatus(DeliveryRequestStatus.PRINTED);
        drs.saveAndPrint(printed, null);
        assertEquals("8002", nextNotice(printed.getId()));

        DeliveryRequest noPayer = validDr(drs);
        noPayer.getSettlementDetails().setPaidByCustomer(null);
        drs.createLocalDeliveryRequest(noPayer);
        drs.saveAndPrint(noPayer.getId());
        assertEquals("8002", nextNotice(noPayer.getId()));

        DeliveryRequest queued = validDr(drs);
        pausePublisher(true);
        try {
            drs.saveDeliveryRequest(queued, Priority.Normal);
            drs.saveAndPrint(queued, null);
            assertEquals("8002", nextNotice(queued.getId()));
        } finally {
            pausePublisher(false);
        }

        TestProgram.bean(PrintConfigurationService.class).saveUserPrintConfig(Arrays.asList(
                new UserPrinterConfig(new DocumentTypeId("LABEL"), new PaperTypeId("4X6"), "")));
        try {
            printService.reprintDeliveryRequest(DeliveryRequestId.getInstance("DRSERVER1"));
            assertEquals("8103", nextNotice(DeliveryRequestId.getInstance("DRSERVER1")));
        } finally {
            PrintSetupTest.setUpPrinter();
        }
        assertEquals(0, printedPages());
    }

    @Test
    void printQueueTakesSourcesInTurnAndNotifiesPerDr() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        DeliveryRequestId server = DeliveryRequestId.getInstance("DRSERVER1");
        printService.addToPrintQueue(new DrIdSource() {
            private boolean given;

            @Override
            public DeliveryRequestId getNextId() {
                started.countDown();
                try {
                    release.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                DeliveryRequestId id = given ? null : server;
                given = true;
                return id;
            }

            @Override
            public void terminate() {
            }
        });
        started.await(60, TimeUnit.SECONDS);
        printService.addToPrintQueue(new SimpleDrIdSource(Arrays.asList(server, server)));
        assertEquals(1, printService.getPrintQueueSize());

        release.countDown();
        for (int i = 0; i < 3; i++) {
            assertEquals(PRINTED, nextNotice(server));
        }
        assertEquals(0, printService.getPrintQueueSize());
        assertEquals(3, printedPages());
    }

    @Test
    void reprintsARequestOfTheServerFromItsArtifactsButNoLocalOne() throws Exception {
        printService.reprintDeliveryRequest(DeliveryRequestId.getInstance("DRSERVER1"));
        assertEquals(PRINTED, nextNotice(DeliveryRequestId.getInstance("DRSERVER1")));
        assertEquals(1, printedPages());

        DeliveryRequest local = validDr(drs);
        drs.createLocalDeliveryRequest(local);
        printService.reprintDeliveryRequest(local.getId());
        assertEquals("8036", nextNotice(local.getId()));
        assertEquals(1, printedPages());
    }
}
