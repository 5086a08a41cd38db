/*
 * Drives the predefined-good import service over CSV and XML files written to a temporary
 * directory. It covers preview of raw lines and split records, the choice of import source by file
 * extension, and the choice of legacy template by trying the file against each one. It also covers
 * rejected rows and iteration order. A spec must have its import file set before any service call;
 * the template is either set by the test or filled in by createImportSource.
 */
package cpdt.client.importexport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.importexport.service.ImportTemplateService;
import cpdt.client.predefinedgood.service.impl.PredefinedGoodImportServiceImpl;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.ImportTemplate.ImportEntityType;
import cpdt.domain.imp.ImportTemplateId;
import cpdt.rule.util.ApplicationMessages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportServiceTest {

    /**
     * JUnit gives each test a fresh directory, and spec() writes its files there, so file names
     * can repeat across tests.
     */
    @TempDir
    Path dir;

    @Test
    void previewSplitsTheFileWithTheTemplatesSettings() throws IOException {
        // The content holds a header, a comment line, a quoted field containing the delimiter, and
        // a plain row.
        ImportSpec<PredefinedGood, WorkgroupId> spec = spec("goods.csv",
                "Country;Province\n# goods from Ontario\nCA;\"O;N\"\nUS;NY\n");
        spec.setImportTemplate(TestProgram.bean(ImportTemplateService.class)
                .getTemplate(new ImportTemplateId("PGT-LEGACY-SEMICOLON")));

        assertArrayEquals(new String[] {"# goods from Ontario", "CA;\"O;N\""}, service().getRawLines(spec, 1, 3));
        // Records skip the header and the comment line and strip the quotes; asking for up to 10
        // rows just returns the two that exist.
        assertArrayEquals(new String[][] {{"CA", "O;N"}, {"US", "NY"}}, service().getRecords(spec, 0, 10));
    }

    @Test
    void aFileGivesASourceOfEntitiesAndRejectsBadRows() throws IOException {
        ImportSpec<PredefinedGood, WorkgroupId> xml = spec("goods.XML", "<predefined-goods><predefined-good>"
                + "<country-code>CA</country-code></predefined-good></predefined-goods>");
        // The ".XML" extension in capitals still selects the XML source.
        assertInstanceOf(XmlImportSource.class, service().createImportSource(xml));

        // Row "ca,on" is accepted and upper-cased, "ZZ,QC" fails the country check, the "#" line
        // is skipped, and "US," has an empty second field.
        ImportSpec<PredefinedGood, WorkgroupId> csv = spec("goods.csv", "ca,on\nZZ,QC\n# a comment\nUS,\n");
        ImportSource<PredefinedGood> source = service().createImportSource(csv);
        assertInstanceOf(CsvImportSource.class, source);
        // No template was set on this spec, so createImportSource filled in the one that matched
        // the file.
        assertEquals("PGT-LEGACY-COMMA", csv.getImportTemplate().getId().toString());
        List<String> goods = new ArrayList<>();
        for (ImportableRecord<PredefinedGood> record : source) {
            goods.add(record.getEntity().getCountryCode() + "/" + record.getEntity().getRegionCode());
        }
        assertEquals(List.of("CA/ON", "US/null"), goods);
        // Rejected rows go to a separate file that starts with the row's raw text and carries the
        // error code.
        String errors = Files.readString(Path.of(source.getFilePathForRejectedRows()));
        assertTrue(errors.startsWith("ZZ,QC"), errors);
        assertTrue(errors.contains("CSV0003"), errors);
        source.close();
    }

    @Test
    void aSourceGivesEachRecordOnceHoweverOftenHasNextIsCalled() throws IOException {
        // The same two records are read through a CSV source from the service, a
        // SimpleCsvImportSource built directly, and an XML source.
        File csv = Files.writeString(dir.resolve("two.csv"), "CA,ON\nUS,NY\n").toFile();
        File xml = Files.writeString(dir.resolve("two.xml"), "<predefined-goods>"
                + "<predefined-good><country-code>CA</country-code></predefined-good>"
                + "<predefined-good><country-code>US</country-code></predefined-good></predefined-goods>").toFile();
        ImportTemplate comma = TestProgram.bean(ImportTemplateService.class)
                .getTemplate(new ImportTemplateId("PGT-LEGACY-COMMA"));
        for (ImportSource<PredefinedGood> source : List.of(service().getCsvImportSource(csv, comma.getId()),
                new SimpleCsvImportSource<PredefinedGood>(csv, comma), service().getXmlImportSource(xml))) {
            Iterator<ImportableRecord<PredefinedGood>> records = source.iterator();
            // Calling hasNext twice must not consume a record, so the first next still gives index
            // 1.
            assertTrue(records.hasNext() && records.hasNext());
            assertEquals(1, records.next().getIndex());
            assertEquals(2, records.next().getIndex());
            assertFalse(records.hasNext());
            // Past the last record, next throws instead of returning null.
            assertThrows(NoSuchElementException.class, records::next);
            source.close();
        }
    }

    @Test
    void aCsvFileMustMatchExactlyOneLegacyTemplate() throws IOException {
        // The semicolon template skips a header line; "CA" alone fits both.
        ClientCommonException twoMatch = assertThrows(ClientCommonException.class,
                () -> service().createImportSource(spec("two.csv", "CA\nCA\n")));
        assertEquals(ApplicationMessages.M7083, twoMatch.getMessageIdentifier());

        // Neither legacy template accepts both rows, and no match gives null rather than an
        // exception.
        assertNull(service().createImportSource(spec("none.csv", "ZZ,ON\nZZ;ON\n")));

        ImportSpec<PredefinedGood, WorkgroupId> semicolon = spec("semicolon.csv", "Country;Province\nCA;ON\n");
        service().createImportSource(semicolon);
        assertEquals("PGT-LEGACY-SEMICOLON", semicolon.getImportTemplate().getId().toString());

        // Here the spec is marked custom and given a template, and the country is taken from the
        // second field of "ON|CA".
        ImportSpec<PredefinedGood, WorkgroupId> custom = spec("custom.csv", "ON|CA\n");
        custom.setCustom(true);
        custom.setImportTemplate(TestProgram.bean(ImportTemplateService.class)
                .getTemplate(new ImportTemplateId("PGT-CUSTOM-1")));
        PredefinedGood good = service().createImportSource(custom).iterator().next().getEntity();
        assertEquals("CA", good.getCountryCode().toString());
    }

    /**
     * The bean is looked up on each call from the shared test program.
     */
    private static PredefinedGoodImportServiceImpl service() {
        return TestProgram.bean(PredefinedGoodImportServiceImpl.class);
    }

    /**
     * Writes the content to the temp directory and returns a PredefinedGood spec with only the
     * file set.
     */
    private ImportSpec<PredefinedGood, WorkgroupId> spec(String name, String content) throws IOException {
        File file = Files.writeString(dir.resolve(name), content).toFile();
        ImportSpec<PredefinedGood, WorkgroupId> spec = new ImportSpec<>(ImportEntityType.PredefinedGood);
        spec.setImportFile(file);
        return spec;
    }
}
