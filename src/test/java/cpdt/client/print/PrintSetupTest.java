/*
 * Checks the print configuration service. The configured printer is among those listed, and saving
 * the same setup twice leaves exactly one LABEL row with 4X6 paper and that printer. Document and
 * paper types are read back from the server.
 */
package cpdt.client.print;

import static cpdt.client.TestProgram.PRINTER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.print.service.PrintConfigurationService;
import cpdt.domain.print.DocumentTypeId;
import cpdt.domain.print.PaperTypeId;

import org.junit.jupiter.api.Test;

class PrintSetupTest {

    @Test
    void listsThePrintersStoresTheChoicesAndReadsTheTypesFromTheServer() {
        PrintConfigurationService service = TestProgram.bean(PrintConfigurationService.class);

        // PRINTER must be one of the printers the service lists.
        assertTrue(service.getPrinters().contains(PRINTER));

        TestProgram.setUpPrinter(PRINTER);
        TestProgram.setUpPrinter(PRINTER); // a second save updates the rows
        // Counting the LABEL rows proves the second save updated the row instead of adding one.
        long labels = service.getUserPrintConfig().stream()
                .filter(c -> c.getDocumentTypeId().toString().equals("LABEL")).count();
        UserPrinterConfig label = service.getUserPrintConfig().stream()
                .filter(c -> c.getDocumentTypeId().toString().equals("LABEL")).findFirst().get();
        assertEquals(1, labels);
        assertEquals("4X6", label.getPaperType().toString());
        assertEquals(PRINTER, label.getPrinter());

        // The server supplies two document-type paper options.
        assertEquals(2, service.getDocumentTypePaperOptions().size());
        assertEquals("LABEL", service.getDocumentType(new DocumentTypeId("LABEL")).getId().toString());
        assertNotNull(service.getPaperType(new PaperTypeId("4X6")));
    }
}
