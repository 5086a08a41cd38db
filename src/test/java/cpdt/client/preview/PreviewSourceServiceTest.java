/*
 * Checks that a preview of a ready induction set can be turned into a page that links a PDF,
 * starting either from the set's artifact or from its XML source. previewText finds that PDF in
 * the page and extracts its text, so the test can look for expected phrases. A set without a
 * preview makes getPreviewArtifact throw ClientCommonException.
 */
package cpdt.client.preview;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.preview.service.PreviewSourceService;
import cpdt.domain.recon.InductionSetId;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;

class PreviewSourceServiceTest {

    /** The text of the PDF the preview page at the URL shows. */
    private static String previewText(URL page) throws Exception {
        // Paths.get(URI) needs the page to be a file URL; the bytes are decoded with the
        // platform's default charset.
        String html = new String(Files.readAllBytes(Paths.get(page.toURI())));
        Matcher pdf = Pattern.compile("file://(/[^\"]+\\.pdf)").matcher(html);
        // If no link is found, the whole page becomes the failure message, showing what was
        // produced.
        assertTrue(pdf.find(), html);
        // try-with-resources closes the loaded document even when text extraction fails.
        try (PDDocument document = PDDocument.load(new File(pdf.group(1)))) {
            return new PDFTextStripper().getText(document);
        }
    }

    @Test
    void waitsForThePreviewAndShowsItsArtifactAsAPdfPage() throws Exception {
        TestProgram.setUpPrinter(TestProgram.PRINTER);
        PreviewSourceService service = TestProgram.bean(PreviewSourceService.class);
        InductionSetId ready = new InductionSetId("IS100");

        String fromArtifact = previewText(service.createPreviewPdf(service.getPreviewArtifact(ready)));
        assertTrue(fromArtifact.contains("Mailing IS100") && fromArtifact.contains("Expedited Parcel"), fromArtifact);

        String fromXml = previewText(service.createPreviewPdf(service.getPreviewSource(ready)));
        // Only the text built from the XML source is checked for the destination "to Halifax NS";
        // the artifact's text is checked for the product name alone.
        assertTrue(fromXml.contains("Mailing IS100") && fromXml.contains("Expedited Parcel to Halifax NS"), fromXml);

        // IS101 yields no preview artifact, so the lookup throws.
        assertThrows(ClientCommonException.class, () -> service.getPreviewArtifact(new InductionSetId("IS101")));
    }
}
