/*
 * Exercises predefined goods end to end. The source's listing is read first. Create, read, update
 * and delete go through the service and are checked against the XML the server stores under GOODS.
 * Then CSV and XML import tasks are run, whose results report counts and an error file that lists
 * each rejected record with its reason. Import files are written into a fresh JUnit temporary
 * directory.
 */
package cpdt.client.predefinedgood;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.predefinedgood.service.PredefinedGoodImportService;
import cpdt.client.predefinedgood.service.PredefinedGoodService;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.PredefinedGoodId;
import cpdt.domain.common.RegionCode;
import cpdt.domain.common.PredefinedGoodSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PredefinedGoodTest {

    /**
     * Server path prefix of the stored goods; appending an id gives the path of one good's XML.
     */
    private static final String GOODS = "/dop/0001234567/1001/predefinedgood/";

    /**
     * JUnit creates this directory for the test and removes it afterwards; run writes the import
     * files into it.
     */
    @TempDir
    Path dir;

    @Test
    void goodsAreCreatedReadUpdatedDeletedAndListed() throws Exception {
        PredefinedGoodService service = TestProgram.bean(PredefinedGoodService.class);
        // text joins id, country and region, so the two seeded goods read PG1/CA/ON and PG2/US/NY.
        assertEquals(List.of("PG1/CA/ON", "PG2/US/NY"), TestProgram.bean(PredefinedGoodSource.class)
                .getPredefinedGoods().stream().map(PredefinedGoodTest::text).collect(Collectors.toList()));

        PredefinedGood good = new PredefinedGood();
        good.setId(new PredefinedGoodId("MINE"));
        good.setCountryCode(CountryCode.CANADA);
        // The id "MINE" set before creation is not kept: the created good carries an id of its
        // own, as the next line checks.
        PredefinedGoodId id = service.createPredefinedGood(good).getId();
        assertNotEquals("MINE", id.toString());
        assertEquals("CA", service.getPredefinedGood(id).getCountryCode().toString());

        good.setRegionCode(new RegionCode("QC"));
        service.updatePredefinedGood(good);
        // The update is checked on the server's copy, where the region appears as <code>QC</code>.
        assertTrue(TestProgram.serverGet(GOODS + id).contains("<code>QC</code>"));
        service.deletePredefinedGood(id);
        // Once the good is deleted, reading its path from the server gives null.
        assertNull(TestProgram.serverGet(GOODS + id));
    }

    @Test
    void goodsAreImportedFromCsvAndXmlFilesWithTheReasonsForRejects() throws Exception {
        // The second record's region "NYC" has three characters, over the limit of two, so of two
        // records one succeeds and one fails.
        TaskResult csv = run("goods.csv", "CA,ON\nUS,NYC\n");
        assertEquals(List.of(2, 1, 1), List.of(csv.getTotalCount(), csv.getSuccessCount(), csv.getFailCount()));
        // The error file repeats the rejected line, then comment lines giving the record number
        // and the reason with the field and its limit, then a blank line.
        assertEquals("US,NYC\n#Line/Record 2: rejected\n#FIELD_TOO_LONG [regionCode, 2]\n\n",
                Files.readString(Path.of(csv.getErrorFilePath())));

        // The first good's country "USA" is too long, while the second, CA with region BC,
        // imports.
        TaskResult xml = run("goods.xml", "<predefined-goods>"
                + "<predefined-good><country-code>USA</country-code></predefined-good>"
                + "<predefined-good><country-code>CA</country-code><prov-state>BC</prov-state></predefined-good>"
                + "</predefined-goods>");
        assertEquals(List.of(2, 1, 1), List.of(xml.getTotalCount(), xml.getSuccessCount(), xml.getFailCount()));
        assertTrue(Files.readString(Path.of(xml.getErrorFilePath())).contains("#FIELD_TOO_LONG [countryCode, 2]"));
    }

    /**
     * Writes the content to a file of the given name in the temp directory, creates an import task
     * for that file, runs it through TestProgram.run and returns its result.
     */
    private TaskResult run(String name, String content) throws IOException {
        return TestProgram.run(TestProgram.bean(PredefinedGoodImportService.class)
                .createImportTask(Files.writeString(dir.resolve(name), content).toFile()));
    }

    private static String text(PredefinedGood good) {
        return good.getId() + "/" + good.getCountryCode() + "/" + good.getRegionCode();
    }
}
