/*
 * Runs create, read, update and delete of import templates through ImportTemplateService, checking
 * what the server holds under the template path. It then lists the templates for one entity type
 * in three ways: all, legacy only and custom only.
 */
package cpdt.client.importexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.importexport.service.ImportTemplateService;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.ImportTemplate.ImportEntityType;
import cpdt.domain.imp.ImportTemplateId;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ImportTemplateServiceTest {

    /**
     * Server path that holds the saved templates, one entry per template id appended to it.
     */
    private static final String TEMPLATES = "/ship/0001234567/1001/importtemplate/";

    @Test
    void templatesAreCreatedReadUpdatedDeletedAndListedByEntityType() throws Exception {
        ImportTemplateService service = TestProgram.bean(ImportTemplateService.class);

        ImportTemplate template = service.newImportTemplate(ImportEntityType.DeliveryRequest);
        assertNotNull(template.getNamedAttribute("country-code"));
        // CostCentre has no new template; the call gives null rather than throwing.
        assertNull(service.newImportTemplate(ImportEntityType.CostCentre));

        // createTemplate both returns the new id and sets it on the template passed in.
        ImportTemplateId id = service.createTemplate(template);
        assertEquals(id, template.getId());
        // A new DeliveryRequest template starts with a comma delimiter.
        assertEquals(',', service.getTemplate(id).getDelimiter());
        template.setDelimiter('|');
        service.updateTemplate(template);
        assertEquals('|', service.getTemplate(id).getDelimiter());
        service.deleteTemplate(id);
        // After deleteTemplate the server has nothing at the template's path.
        assertNull(TestProgram.serverGet(TEMPLATES + id));

        ImportTemplate unsaved = service.newImportTemplate(ImportEntityType.DeliveryRequest);
        // updateTemplate on a template that was never created still stores it on the server,
        // including its composite-contact-name attribute.
        service.updateTemplate(unsaved);
        assertTrue(TestProgram.serverGet(TEMPLATES + unsaved.getId()).contains("composite-contact-name"));
        service.deleteTemplate(unsaved.getId());

        // Listing keeps the legacy templates first and the custom one last; the legacy and custom
        // queries split that same list.
        assertEquals(List.of("PGT-LEGACY-COMMA", "PGT-LEGACY-SEMICOLON", "PGT-CUSTOM-1"),
                ids(service.getTemplates(ImportEntityType.PredefinedGood)));
        assertEquals(List.of("PGT-LEGACY-COMMA", "PGT-LEGACY-SEMICOLON"),
                ids(service.getTemplatesLegacyOnly(ImportEntityType.PredefinedGood)));
        assertEquals(List.of("PGT-CUSTOM-1"), ids(service.getTemplatesCustomOnly(ImportEntityType.PredefinedGood)));
        assertEquals(List.of("CCT-LEGACY-1"), ids(service.getTemplatesLegacyOnly(ImportEntityType.CostCentre)));
    }

    private static List<String> ids(List<ImportTemplate> templates) {
        return templates.stream().map(t -> t.getId().toString()).collect(Collectors.toList());
    }
}
