/*
 * Imports delivery requests from a CSV file and an XML file, then checks both the task results and
 * the DRs that end up in the local store. Each import builds a spec, creates an import source and
 * then an import task, starts the task and reads its result. The import tests pause the publisher
 * so the DRs stay in the local store while they are checked, and resume it in finally blocks. The
 * XML test also switches to LOCAL mode and waits for a print notification. Exports run through
 * TestProgram.run, and the JDK DOM parser reads their output files so elements can be counted and
 * their text checked.
 */
package cpdt.client.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.service.DeliveryRequestExporter;
import cpdt.client.dr.service.impl.DeliveryRequestImportServiceImpl;
import cpdt.client.dr.service.impl.OrderHistoryCSVExporterTask;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.ProductId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.imp.ImportTemplate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** DR import from CSV and XML files, DR export and order-history export. */
class ImportExportTest {

    private final DeliveryRequestImportServiceImpl importService = TestProgram.bean(DeliveryRequestImportServiceImpl.class);
    private final LocalDeliveryRequestDao localDrs = TestProgram.bean(LocalDeliveryRequestDao.class);
    private final DeliveryRequestExporter exporter = TestProgram.bean(DeliveryRequestExporter.class);

    /**
     * Each import is scoped to one job and uses the NAME print order; the CSV test passes a null
     * save option. createImportSource is called on the spec before createImportTask. After start
     * returns, current progress must equal max progress, so a result is only returned once every
     * record has been processed.
     */
    private TaskResult importFile(File file, JobId job, BulkOperationSaveOption save) {
        ImportSpec<DeliveryRequest, JobId> spec = new ImportSpec<>(ImportTemplate.ImportEntityType.DeliveryRequest);
        spec.setImportFile(file);
        spec.setScope(job);
        spec.setSaveOption(save);
        spec.setPrintOrder(BulkOperationPrintOrder.NAME);
        importService.createImportSource(spec);
        Task<TaskResult> task = importService.createImportTask(spec);
        task.start();
        TaskResult result = task.getTaskResult();
        assertEquals(task.getMaxProgress(), task.getCurrentProgress(), "every record is done");
        return result;
    }

    /**
     * Lists the job's DR ids from the local DAO and then loads each id. The list therefore holds
     * only locally stored DRs, in the order the ids come back.
     */
    private List<DeliveryRequest> drsOf(JobId job) {
        List<DeliveryRequest> drs = new ArrayList<>();
        for (DeliveryRequestId id : localDrs.getDRIdsByJobId(job)) {
            drs.add(localDrs.get(id));
        }
        return drs;
    }

    /**
     * A default DocumentBuilderFactory is not namespace-aware, so getElementsByTagName below
     * matches the plain element names as written.
     */
    private static Document parse(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    @Test
    void importsTheDrsOfACsvFileAndReportsTheRejectedRows() throws Exception {
        File csv = File.createTempFile("drs", ".csv");
        // Three rows of seven comma-separated fields. The second row has an empty address field;
        // it is the row expected to fail and to be named in the error file.
        Files.writeString(csv.toPath(), "Anne Roy,12 Main St,Ottawa,ON,K1A 0B1,CA,12345\n"
                + "Paul Roy,,Ottawa,ON,K1A 0B1,CA,12345\n"
                + "Marie Roy,8 Elm St,Hull,QC,J8X 1A1,CA,12345\n", StandardCharsets.UTF_8);
        JobId job = JobId.getInstance("JOBCSV");
        // While the publisher is paused, drsOf can still find the imported DRs locally. The
        // finally block resumes the publisher even if the import throws.
        TestProgram.pausePublisher(true); // the DRs stay local
        TaskResult result;
        List<DeliveryRequest> imported;
        try {
            result = importFile(csv, job, null);
            imported = drsOf(job);
        } finally {
            TestProgram.pausePublisher(false);
        }
        // The total of 3 splits into 2 saved rows and 1 failed row. The failed row's name must
        // appear in the file at getErrorFilePath.
        assertEquals(3, result.getTotalCount());
        assertEquals(2, result.getSuccessCount());
        assertEquals(1, result.getFailCount());
        assertTrue(Files.readString(new File(result.getErrorFilePath()).toPath()).contains("Paul Roy"));

        assertEquals(2, imported.size());
        for (DeliveryRequest dr : imported) {
            assertEquals(new ProductId("DOM.EP"), dr.getDeliverySpec().getProductId());
            // Only the first and third rows carry the cities Ottawa and Hull, so each saved DR
            // must come from one of those two rows.
            assertTrue(List.of("Ottawa", "Hull").contains(dr.getDeliverySpec().getDestination().getRecipient().getCity()));
            assertEquals(DeliveryRequestStatus.REJECTED, dr.getStatus(), "saved, though without payer or weight");
        }
    }

    @Test
    void importsAnXmlFileSavingAndPrintingItsDrsAndExportsTheJobAndTheHistory() throws Exception {
        // The record template has three %s slots, filled in order: recipient name, customer
        // reference 1 and quantity. Weight, option, payer and mailing date are the same in every
        // record.
        String record = "<delivery-request><delivery-spec><product-id>DOM.EP</product-id><destination><recipient>"
                + "<name>%s</name><address1>1 Bay St</address1><city>Toronto</city><prov-state>ON</prov-state>"
                + "<postal-zip-code>M5J2R8</postal-zip-code><country-code>CA</country-code></recipient></destination>"
                + "<reference><customer-ref1>%s</customer-ref1></reference>"
                + "<item-spec><quantity>%s</quantity><physical-characteristics><weight>2.5</weight></physical-characteristics></item-spec>"
                + "<options><option code=\"DC\"/></options></delivery-spec>"
                + "<settlement-details><paid-by-customer>0002222222</paid-by-customer><mailing-date>2024-01-15</mailing-date>"
                + "</settlement-details></delivery-request>";
        File xml = File.createTempFile("drs", ".xml");
        // The first record is valid. The second record's quantity is not a number, so the expected
        // split is one success and one failure. Writing the file as UTF-8 keeps the non-ASCII name
        // intact through import and export.
        Files.writeString(xml.toPath(), "<delivery-requests>" + String.format(record, "Zoë", "ORD-1", "1")
                + String.format(record, "Bad", "ORD-2", "many") + "</delivery-requests>", StandardCharsets.UTF_8);
        JobId job = JobId.getInstance("JOBXML");
        // The blocking queue lets the test wait up to 60 seconds for a DRPRINT notification. If
        // none arrives, poll returns null and the equality check fails.
        BlockingQueue<String> printed = new LinkedBlockingQueue<>();
        ClientNotificationListener listener = n -> {
            if (n.getCategory() == NotificationCategory.DRPRINT) {
                printed.add(n.getMessageId());
            }
        };
        OperatingModeService mode = TestProgram.bean(OperatingModeService.class);
        // The current mode is saved here so the finally block can restore it. The same finally
        // block also removes the listener and resumes the publisher.
        OperatingMode before = mode.getOperatingMode();
        mode.setOperatingMode(OperatingMode.LOCAL); // printed here
        TestProgram.bean(NotificationSenderService.class).addNotificationListener(listener);
        TestProgram.pausePublisher(true);
        try {
            TaskResult result = importFile(xml, job, BulkOperationSaveOption.SAVE_AND_PRINT);
            assertEquals(1, result.getSuccessCount());
            assertEquals(1, result.getFailCount(), "a quantity that is no number");
            assertEquals("M7059", printed.poll(60, TimeUnit.SECONDS));

            DeliveryRequest imported = drsOf(job).get(0);
            assertEquals("ORD-1", imported.getDeliverySpec().getReference().getCustomerRef1());
            assertEquals("Zoë", imported.getDeliverySpec().getDestination().getRecipient().getName());
            assertEquals(DeliveryRequestStatus.PROCESSED, imported.getStatus(), "no label asked for");
            assertEquals(CustomerId.getInstance("0002222222"), imported.getSettlementDetails().getPaidByCustomer());

            File exported = File.createTempFile("export", ".xml");
            // Exports only this job's DRs. Exactly the one imported DR is expected, with its name,
            // reference and mailing date written back as element text.
            TaskResult export = TestProgram.run(exporter.exportDRs(job, exported));
            assertEquals(1, export.getSuccessCount());
            Document doc = parse(exported);
            assertEquals(1, doc.getElementsByTagName("delivery-request").getLength());
            assertEquals("Zoë", doc.getElementsByTagName("name").item(0).getTextContent());
            assertEquals("ORD-1", doc.getElementsByTagName("customer-ref1").item(0).getTextContent());
            assertEquals("2024-01-15", doc.getElementsByTagName("mailing-date").item(0).getTextContent());
        } finally {
            TestProgram.bean(NotificationSenderService.class).removeNotificationListener(listener);
            TestProgram.pausePublisher(false);
            mode.setOperatingMode(before);
        }

        // This runs after the finally block, so the publisher has resumed and the mode is
        // restored. exportDRHistory takes no job, and the range from the epoch to now expects 2
        // DRs, more than the single DR this job holds.
        File history = File.createTempFile("history", ".xml");
        TaskResult historyExport = TestProgram.run(exporter.exportDRHistory(history, new Date(0), new Date(), null));
        assertEquals(2, historyExport.getSuccessCount());
        assertEquals(2, parse(history).getElementsByTagName("delivery-request").getLength());
    }

    @Test
    void exportsTheOrderHistoryOfTheCategoryGroupToOneFilePerType() throws Exception {
        // yyyy-MM-dd parses to midnight in the default time zone. The range therefore runs from
        // the start of January 1 to the start of January 31.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        File dir = Files.createTempDirectory("history").toFile();
        // The last argument is appended to each output file's base name, as the
        // ManifestItems_jan.txt and SOM_jan.txt names below show.
        OrderHistoryCSVExporterTask task = exporter.exportHistory(CategoryGroupCode.getInstance("SHP"), day.parse("2024-01-01"),
                day.parse("2024-01-31"), CustomerId.getInstance("0001234567"), dir, "_jan");
        TaskResult result = TestProgram.run(task);
        // The total counts the 2 order numbers, while the success count is the 3 manifest items.
        // Only the manifest file is reported, with one line per item, and no SOM file is written
        // for this data.
        assertEquals(2, result.getTotalCount(), "order numbers");
        assertEquals(3, result.getSuccessCount(), "manifest items");
        File manifest = new File(dir, "ManifestItems_jan.txt");
        assertEquals(List.of(manifest), new ArrayList<>(task.getExportHistoryFiles()));
        assertEquals(3, Files.readAllLines(manifest.toPath()).size());
        assertFalse(new File(dir, "SOM_jan.txt").exists());
    }
}
