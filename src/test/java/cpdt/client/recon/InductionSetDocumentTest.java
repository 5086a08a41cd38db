/*
 * Tests rendering and reprinting the documents of induction sets through the artifact service by
 * counting the files in the test printer folder. It also checks that a reprint source carries a
 * REPRINT copy marker. With the printer set to an empty name, a reprint and a render each raise a
 * DRPRINT notification 8103, caught by a temporary listener, and print no file. The printer and
 * listener are restored afterwards. The second test reads a set's mailing preview, whose lines
 * follow the client state's locale.
 */
package cpdt.client.recon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.recon.service.ArtifactClientService;
import cpdt.client.recon.service.impl.InductionSetMailingPreviewService;
import cpdt.client.state.ClientState;
import cpdt.domain.mailing.preview.MailingPreview;
import cpdt.domain.recon.InductionSetId;

import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;

/**
 * The documents of induction sets, printed on the stand-in printer (IS200 a shipping set of
 * PDFBox artifacts, IS300 a mailing set of XML artifacts), and the end-of-day mailing preview.
 */
class InductionSetDocumentTest {

    private static final InductionSetId IS200 = new InductionSetId("IS200");
    private static final InductionSetId IS300 = new InductionSetId("IS300");

    @Test
    void printsAndReprintsTheDocumentsOfInductionSets() throws Exception {
        ArtifactClientService service = TestProgram.bean(ArtifactClientService.class);
        File printer = TestProgram.printerFolder();

        service.renderPdfboxArtifact(ReconciliationTest.MOBO, Collections.singletonList(IS200));
        service.renderArtifact(ReconciliationTest.MOBO, Collections.singletonList(IS300));
        service.reprintPDFBoxArtifact(IS200);
        service.reprintArtifact(IS300);
        // Two renders and two reprints give one file each, four in all.
        assertEquals(4, printer.list().length);

        StringWriter reprint = new StringWriter();
        // An identity transformer writes the reprint's XML source out as text so its content can
        // be searched.
        TransformerFactory.newInstance().newTransformer()
                .transform(service.getReprintArtifactSource(IS300), new StreamResult(reprint));
        assertTrue(reprint.toString().contains("<copy>REPRINT</copy>"), reprint.toString());

        // No printer set up for the document type: nothing printed, the user is told.
        BlockingQueue<String> notices = new LinkedBlockingQueue<>();
        // The listener keeps only DRPRINT notifications, so notices of other categories cannot be
        // taken for the expected ones.
        ClientNotificationListener listener = n -> {
            if (n.getCategory() == NotificationCategory.DRPRINT) {
                notices.add(n.getMessageId());
            }
        };
        TestProgram.bean(NotificationSenderService.class).addNotificationListener(listener);
        TestProgram.setUpPrinter("");
        try {
            service.reprintPDFBoxArtifact(IS200);
            service.renderArtifact(ReconciliationTest.MOBO, Arrays.asList(IS300));
            // poll waits up to a minute for each of the two notices in case they are sent after
            // the calls return.
            assertEquals("8103", notices.poll(60, TimeUnit.SECONDS));
            assertEquals("8103", notices.poll(60, TimeUnit.SECONDS));
        } finally {
            TestProgram.bean(NotificationSenderService.class).removeNotificationListener(listener);
            TestProgram.setUpPrinter(TestProgram.PRINTER);
        }
        // The count is still four, so neither call printed anything.
        assertEquals(4, printer.list().length);
    }

    @Test
    void showsTheEndOfDayMailingPreviewInTheClientsLanguage() {
        InductionSetMailingPreviewService service = TestProgram.bean(InductionSetMailingPreviewService.class);
        ClientState clientState = TestProgram.bean(ClientState.class);
        MailingPreview preview = service.getMailingPreview(IS300);
        assertEquals("IS300", preview.getInductionSetId().toString());
        // The 123 items are split 120 and 3 over the two preview lines checked below.
        assertEquals(123, preview.getItemCount());
        assertEquals("138.90", preview.getTotalAmount().toString());
        assertEquals(Arrays.asList("Lettermail: 120", "Postcards: 3"), preview.getLines());

        // The shared client state's locale is saved and put back in finally so other tests keep
        // it.
        Locale before = clientState.getLocale();
        clientState.setLocale(Locale.CANADA_FRENCH);
        try {
            assertEquals("Poste-lettres: 120", service.getMailingPreview(IS300).getLines().get(0));
        } finally {
            clientState.setLocale(before);
        }
    }
}
