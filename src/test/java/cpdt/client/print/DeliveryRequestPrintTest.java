/*
 * Prints delivery requests through the DR and print services and checks each outcome in two ways:
 * the message id of the DRPRINT notification about that DR, and the number of files in the printer
 * folder. A listener registered before each test files every DRPRINT message id into a queue per
 * DR. nextNotice drains that queue with a timeout, so the test can wait for printing that finishes
 * on other threads. Tests that switch the operating mode, pause the publisher or hold the print
 * queue undo this in finally blocks.
 */
package cpdt.client.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.publish.Priority;
import cpdt.client.dr.service.DeliveryRequestPrintService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DrHolder;
import cpdt.client.dr.service.impl.SimpleDrIdSource;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;

import java.io.File;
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

    /**
     * Message id of the notification sent when a DR has printed.
     */
    static final String PRINTED = "M7059";

    private final DeliveryRequestService drs = TestProgram.bean(DeliveryRequestService.class);
    private final DeliveryRequestPrintService printService = TestProgram.bean(DeliveryRequestPrintService.class);
    /**
     * Queues are keyed by the DR id as text. The listener or nextNotice, whichever comes first,
     * creates a queue, so a notice that arrives before the test asks for it is kept. The map is
     * concurrent because notifications can arrive on other threads.
     */
    private final ConcurrentHashMap<String, BlockingQueue<String>> printNotices = new ConcurrentHashMap<>();
    /**
     * Kept in a field so that tearDown removes the same listener instance that setUp added.
     */
    private final ClientNotificationListener listener = this::collect;
    private File printerDir;

    @BeforeEach
    void setUp() throws Exception {
        // printedPages counts the entries of this folder.
        printerDir = TestProgram.printerFolder();
        TestProgram.bean(NotificationSenderService.class).addNotificationListener(listener);
    }

    @AfterEach
    void tearDown() {
        TestProgram.bean(NotificationSenderService.class).removeNotificationListener(listener);
        System.clearProperty("standin.printer.dir");
    }

    private void collect(ClientNotification notification) {
        // Only print notifications are collected; every other category is ignored.
        if (notification.getCategory() != NotificationCategory.DRPRINT) {
            return;
        }
        Object target = notification.getTargetObject();
        // The target may be a DrHolder or the DeliveryRequest itself; any other target is filed
        // under the key "null" through String.valueOf.
        Object id = target instanceof DrHolder ? ((DrHolder) target).getId()
                : target instanceof DeliveryRequest ? ((DeliveryRequest) target).getId() : null;
        printNotices.computeIfAbsent(String.valueOf(id), k -> new LinkedBlockingQueue<>()).add(notification.getMessageId());
    }

    /** The message of the next DRPRINT notification about the DR. */
    private String nextNotice(DeliveryRequestId id) throws InterruptedException {
        // Waits up to 60 seconds. On timeout it returns a readable text instead of null, so the
        // failing assertEquals shows what happened.
        String messageId = printNotices.computeIfAbsent(id.toString(), k -> new LinkedBlockingQueue<>()).poll(60, TimeUnit.SECONDS);
        return messageId == null ? "none within 60 s" : messageId;
    }

    private int printedPages() {
        // Every job leaves one entry, so this counts the prints of the test as long as the folder
        // starts empty.
        return printerDir.list().length;
    }

    @Test
    void savesAndPrintsADrLocallyWithNewBarcodesOrFromTheServersArtifacts() throws Exception {
        OperatingModeService operatingMode = TestProgram.bean(OperatingModeService.class);
        OperatingMode before = operatingMode.getOperatingMode();
        // In LOCAL mode with the publisher paused, the DR is saved and printed on the client, with
        // barcodes made here.
        operatingMode.setOperatingMode(OperatingMode.LOCAL);
        TestProgram.pausePublisher(true);
        try {
            DeliveryRequest local = TestProgram.seedCopy(true);
            drs.saveAndPrint(local, null);
            assertEquals(PRINTED, nextNotice(local.getId()));
            DeliveryRequest stored = TestProgram.bean(LocalDeliveryRequestDao.class).get(local.getId());
            assertEquals(DeliveryRequestStatus.PRINTED, stored.getStatus());
            // A barcode made locally is 16 digits long.
            assertTrue(stored.getDeliverySpec().getReference().getBarcode().matches("\\d{16}"));
            assertEquals(1, printedPages());
        } finally {
            TestProgram.pausePublisher(false);
            operatingMode.setOperatingMode(before);
        }

        // Now that the mode and the publisher are restored, this DR goes to the server through the
        // publish queue and is printed from the server's artifacts.
        DeliveryRequest remote = TestProgram.seedCopy(true); // the publish queue sends it to the server first
        remote.setId(DeliveryRequestId.getInstance("DRREMOTE1"));
        drs.saveAndPrint(remote, null);
        assertEquals(PRINTED, nextNotice(remote.getId()));
        assertEquals(2, printedPages());
    }

    @Test
    void refusalsAndAnUnsetPrinterComeBackAsNotifications() throws Exception {
        DeliveryRequest printed = TestProgram.seedCopy(true);
        // A DR already marked PRINTED is refused with 8002.
        printed.setStatus(DeliveryRequestStatus.PRINTED);
        drs.saveAndPrint(printed, null);
        assertEquals("8002", nextNotice(printed.getId()));

        DeliveryRequest noPayer = TestProgram.seedCopy(true);
        // A stored local DR with no payer set is refused the same way.
        noPayer.getSettlementDetails().setPaidByCustomer(null);
        drs.createLocalDeliveryRequest(noPayer);
        drs.saveAndPrint(noPayer.getId());
        assertEquals("8002", nextNotice(noPayer.getId()));

        DeliveryRequest queued = TestProgram.seedCopy(true);
        // While the publisher is paused, a DR still waiting in the publish queue is refused too.
        TestProgram.pausePublisher(true);
        try {
            drs.saveDeliveryRequest(queued, Priority.Normal);
            drs.saveAndPrint(queued, null);
            assertEquals("8002", nextNotice(queued.getId()));
        } finally {
            TestProgram.pausePublisher(false);
        }

        // An empty printer name leaves no printer for the label, so the reprint reports 8103.
        TestProgram.setUpPrinter("");
        try {
            printService.reprintDeliveryRequest(DeliveryRequestId.getInstance("DRSERVER1"));
            assertEquals("8103", nextNotice(DeliveryRequestId.getInstance("DRSERVER1")));
        } finally {
            TestProgram.setUpPrinter(TestProgram.PRINTER);
        }
        // None of the refused or failed cases produced a print job.
        assertEquals(0, printedPages());
    }

    @Test
    void printQueueTakesSourcesInTurnAndNotifiesPerDr() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        DeliveryRequestId server = DeliveryRequestId.getInstance("DRSERVER1");
        // The queue is held on DRSERVER1 until release is counted down, so its size can be read
        // while it is busy.
        TestProgram.holdPrintQueue(release, server);
        printService.addToPrintQueue(new SimpleDrIdSource(Arrays.asList(server, server)));
        // The source of two ids counts as one queued entry, so the size counts sources, not DRs.
        assertEquals(1, printService.getPrintQueueSize());

        release.countDown();
        // Three notices are expected: one per id of the source, plus one from the job that
        // holdPrintQueue set up.
        for (int i = 0; i < 3; i++) {
            assertEquals(PRINTED, nextNotice(server));
        }
        assertEquals(0, printService.getPrintQueueSize());
        assertEquals(3, printedPages());
    }

    @Test
    void reprintsARequestOfTheServerFromItsArtifactsButNoLocalOne() throws Exception {
        // A DR the server knows is reprinted from its artifacts.
        printService.reprintDeliveryRequest(DeliveryRequestId.getInstance("DRSERVER1"));
        assertEquals(PRINTED, nextNotice(DeliveryRequestId.getInstance("DRSERVER1")));
        assertEquals(1, printedPages());

        DeliveryRequest local = TestProgram.seedCopy(true);
        drs.createLocalDeliveryRequest(local);
        printService.reprintDeliveryRequest(local.getId());
        // A DR that exists only locally cannot be reprinted: the notice is 8036 and no new job
        // appears.
        assertEquals("8036", nextNotice(local.getId()));
        assertEquals(1, printedPages());
    }
}
