/*
 * Checks that rendering a PDFBox artifact fails with PrintConfigException when the print
 * configuration cannot be used. One test renders an artifact type with no document type; the other
 * renders one whose document type has first no printer, then a printer that is not installed.
 * Beans come from TestProgram. A configuration saved during a test is deleted from the database
 * afterwards, so later tests start without it.
 */
package cpdt.artifact.rendering.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.artifact.print.PrintConfigException;
import cpdt.artifact.rendering.PDFBoxArtifactRenderer;
import cpdt.client.TestProgram;
import cpdt.client.print.UserPrinterConfig;
import cpdt.client.print.service.PrintConfigurationService;
import cpdt.domain.print.DocumentTypeId;
import cpdt.domain.print.PaperTypeId;

import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class PDFBoxArtifactPrinterTest {

    private final PDFBoxArtifactRenderer renderer = TestProgram.bean("pdfBoxArtifactRenderer", PDFBoxArtifactRenderer.class);

    /**
     * Builds a one-item list whose artifact has the given type and a single recipient value.
     */
    private static List<PDFBoxArtifact> artifact(String type) {
        return Collections.singletonList(new PDFBoxArtifact(type, Collections.singletonMap("recipient", "Jane Doe")));
    }

    @Test
    void anArtifactTypeWithoutDocumentTypeIsAPrintConfigError() {
        PrintConfigException e = assertThrows(PrintConfigException.class, () -> renderer.render(artifact("NO_SUCH_ARTIFACT")));
        // The message must name the unknown artifact type.
        assertTrue(e.getMessage().contains("NO_SUCH_ARTIFACT"));
    }

    @Test
    void aDocumentTypeWithoutPrinterOrWithAPrinterNotInstalledIsAPrintConfigError() {
        PrintConfigException unset = assertThrows(PrintConfigException.class, () -> renderer.render(artifact("CUSTOMS_FORM")));
        // With no printer configured, the exception carries no printer name.
        assertNull(unset.getPrinterName());

        // Links the CUSTOMS document type, which the test expects CUSTOMS_FORM to use, to a
        // printer name that is not installed.
        TestProgram.bean(PrintConfigurationService.class).saveUserPrintConfig(Collections.singletonList(
                new UserPrinterConfig(new DocumentTypeId("CUSTOMS"), new PaperTypeId("LETTER"), "Gone Printer")));
        try {
            PrintConfigException gone = assertThrows(PrintConfigException.class, () -> renderer.render(artifact("CUSTOMS_FORM")));
            assertEquals("Gone Printer", gone.getPrinterName());
        } finally {
            // Runs even if the assertion fails, removing the saved row so other tests see no
            // configuration for CUSTOMS.
            new JdbcTemplate(TestProgram.bean("dataSource", DataSource.class))
                    .update("delete from USER_PRINTER_CONFIG where DOCUMENT_TYPE_ID = ?", "CUSTOMS");
        }
    }
}
