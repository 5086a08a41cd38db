package cpdt.client.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.print.service.PrintConfigurationService;
import cpdt.domain.print.DocumentTypeId;
import cpdt.domain.print.PaperTypeId;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PrintSetupTest {

    static final String PRINTER = "Stand-in Printer";

    /** The label and document types set up on the stand-in printer (what printing tests need). */
    static void setUpPrinter() {
        TestProgram.bean(PrintConfigurationService.class).saveUserPrintConfig(Arrays.asList(
                new UserPrinterConfig(new DocumentTypeId("LABEL"), new PaperTypeId("4X6"), PRINTER),
                new UserPrinterConfig(new DocumentTypeId("DOCUMENT"), new PaperTypeId("LETTER"), PRINTER)));
    }

    @Test
    void listsThePrintersStoresTheChoicesAndReadsTheTypesFromTheServer() {
        PrintConfigurationService service = TestProgram.bean(PrintConfigurationService.class);

        assertTrue(service.getPrinters().contains(PRINTER));

        setUpPrinter();
        setUpPrinter(); // a second save updates the rows
        long labels = service.getUserPrintConfig().stream()
                .filter(c -> c.getDocumentTypeId().toString().equals("LABEL")).count();
        UserPrinterConfig label = service.getUserPrintConfig().stream()
                .filter(c -> c.getDocumentTypeId().toString().equals("LABEL")).findFirst().get();
        assertEquals(1, labels);
        assertEquals("4X6", label.getPaperType().toString());
        assertEquals(PRINTER, label.getPrinter());

        assertEquals(2, service.getDocumentTypePaperOptions().size());
        assertEquals("LABEL", service.getDocumentType(new DocumentTypeId("LABEL")).getId().toString());
        assertNotNull(service.getPaperType(new PaperTypeId("4X6")));
    }
}
