/*
 * Defines the contract for managing import templates: create, fetch, update and delete by id, list
 * them by entity type, and build a new template for a type.
 */
package cpdt.client.importexport.service;

import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.ImportTemplate.ImportEntityType;
import cpdt.domain.imp.ImportTemplateId;

import java.util.List;

public interface ImportTemplateService
{
    ImportTemplateId createTemplate(ImportTemplate template);
    
    void deleteTemplate(ImportTemplateId templateId);
    
    ImportTemplate getTemplate(ImportTemplateId templateId);
    
    List<ImportTemplate> getTemplates(ImportEntityType entityType);
    
    /**
     * These variants of getTemplates restrict the listing to legacy templates only or to custom
     * templates only.
     */
    List<ImportTemplate> getTemplatesLegacyOnly(ImportEntityType entityType);
    
    List<ImportTemplate> getTemplatesCustomOnly(ImportEntityType entityType);
    
    void updateTemplate(ImportTemplate template);    

    /**
     * Creates a new ImportTemplate for the given entity type
     */
    ImportTemplate newImportTemplate(ImportEntityType entityType);
}
