/*
 * Covers cost centres in two parts. CostCentreService lists, creates and deletes them on the
 * server and refuses bad ids with message identifiers. CostCentreImportService turns a CSV or XML
 * file into a task whose TaskResult counts the records and names an error file. Files are written
 * to a JUnit temporary directory and run through TestProgram.run, and centres the imports create
 * are deleted in finally so the server's list stays as the first test expects.
 */
package cpdt.client.costcentre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.costcentre.service.CostCentreImportService;
import cpdt.client.costcentre.service.CostCentreService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.CostCentreId;
import cpdt.rule.util.ApplicationMessages;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CostCentreTest {

    /**
     * Path prefix under which the server keeps one entry per cost-centre id. serverGet on it gives
     * null once the entry is gone.
     */
    private static final String COST_CENTRES = "/dop/0001234567/1001/costcentre/";

    @TempDir
    Path dir;

    @Test
    void costCentresAreListedCreatedAndDeleted() throws Exception {
        CostCentreService service = TestProgram.bean(CostCentreService.class);
        // The ids come back in this order.
        assertEquals(List.of(new CostCentreId("CC100"), new CostCentreId("CC200")), service.getAllIds());

        service.create(new CostCentreId("CC300"));
        assertNotNull(TestProgram.serverGet(COST_CENTRES + "CC300"));
        service.delete(new CostCentreId("CC300"));
        assertNull(TestProgram.serverGet(COST_CENTRES + "CC300"));

        // An empty id is refused with M1236, and an id with angle brackets with M1624.
        assertEquals(ApplicationMessages.M1236, assertThrows(ClientCommonException.class,
                () -> service.create(new CostCentreId(""))).getMessageIdentifier());
        assertEquals(ApplicationMessages.M1624, assertThrows(ClientCommonException.class,
                () -> service.create(new CostCentreId("CC<3>"))).getMessageIdentifier());
    }

    @Test
    void costCentresAreImportedFromCsvAndXmlFiles() throws Exception {
        CostCentreImportService service = TestProgram.bean(CostCentreImportService.class);
        try {
            // The comment line is skipped and not counted, leaving two records: CC301 is accepted
            // and CC&302 refused.
            TaskResult csv = run(service, "centres.csv", "# cost centres\nCC301\nCC&302\n");
            assertEquals(List.of(2, 1, 1), List.of(csv.getTotalCount(), csv.getSuccessCount(), csv.getFailCount()));
            assertNotNull(TestProgram.serverGet(COST_CENTRES + "CC301"));
            assertTrue(Files.readString(Path.of(csv.getErrorFilePath())).startsWith("CC&302\n#Line/Record 3"));

            TaskResult xml = run(service, "centres.xml",
                    "<cost-centres><cost-centre>CC303</cost-centre><cost-centre/></cost-centres>");
            assertEquals(List.of(2, 1, 1), List.of(xml.getTotalCount(), xml.getSuccessCount(), xml.getFailCount()));
            assertNotNull(TestProgram.serverGet(COST_CENTRES + "CC303"));
            String errors = Files.readString(Path.of(xml.getErrorFilePath()));
            assertTrue(errors.contains("XML0001 Record 2"));
            assertTrue(errors.contains("cvc-minLength-valid"));
        } finally {
            TestProgram.bean(CostCentreService.class).delete(new CostCentreId("CC301"));
            TestProgram.bean(CostCentreService.class).delete(new CostCentreId("CC303"));
        }
    }

    /**
     * Writes the content to a file of the given name in the temporary directory, runs the import
     * task built from that file, and returns its result.
     */
    private TaskResult run(CostCentreImportService service, String name, String content) throws IOException {
        return TestProgram.run(service.createImportTask(Files.writeString(dir.resolve(name), content).toFile()));
    }
}
