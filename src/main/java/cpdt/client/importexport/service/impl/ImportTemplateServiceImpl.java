/*
 * Manages import templates through a DAO: create, read, update, delete, and listing by entity type
 * split into predefined and custom. Listing gets ids from the DAO by the entity type's string
 * form, then loads the templates through the entity fetcher service. New non-predefined templates
 * get a fresh id from the IDGenerator before they are stored. The DAO, IDGenerator and fetcher
 * must be injected before use.
 */
package cpdt.client.importexport.service.impl;

import cpdt.client.importexport.dao.ImportTemplateDao;
import cpdt.client.importexport.service.ImportTemplateService;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.ImportTemplateId;
import cpdt.domain.support.imp.ImportTemplateRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ImportTemplateServiceImpl implements ImportTemplateService {

    private IDGenerator idGenerator;

    private ImportTemplateDao importTemplateDao;

    private EntityFetcherService<ImportTemplateId, ImportTemplate> entityFetcherService;

    @Override
    public ImportTemplateId createTemplate(ImportTemplate template) {
        // Predefined templates keep the id they already carry; only custom ones get a generated
        // id.
        if (!template.isPredefined())
            template.setId(new ImportTemplateId(idGenerator.getNewId()));

        importTemplateDao.create(template);

        // Reads the template back after create and returns the id of the stored copy.
        ImportTemplate myTemplate = importTemplateDao.get(template.getId());

        return myTemplate.getId();
    }

    @Override
    public void deleteTemplate(ImportTemplateId id) {
        importTemplateDao.delete(id);

    }

    @Override
    public ImportTemplate getTemplate(ImportTemplateId id) {
        return importTemplateDao.get(id);
    }

    @Override
    public List<ImportTemplate> getTemplates(ImportTemplate.ImportEntityType entityType) {
        List<ImportTemplateId> ids = importTemplateDao.getAllIds(entityType.toString());

        return entityFetcherService.getAll(ids, importTemplateDao, 0);
    }

    @Override
    public List<ImportTemplate> getTemplatesCustomOnly(ImportTemplate.ImportEntityType entityType) {
        List<ImportTemplate> templateList = new ArrayList<ImportTemplate>();
        for (ImportTemplate template : getTemplates(entityType)) {
            // Custom means not predefined, so this list and getTemplatesLegacyOnly together split
            // getTemplates. Each call does a full fetch, and the result is read-only.
            if (!template.isPredefined())
                templateList.add(template);
        }
        return Collections.unmodifiableList(templateList);
    }


    @Override
    public List<ImportTemplate> getTemplatesLegacyOnly(ImportTemplate.ImportEntityType entityType) {
        List<ImportTemplate> templateList = new ArrayList<ImportTemplate>();
        for (ImportTemplate template : getTemplates(entityType)) {
            // These predefined templates are the candidates tried when CSV files are matched
            // against templates on import.
            if (template.isPredefined())
                templateList.add(template);
        }
        return Collections.unmodifiableList(templateList);
    }

    @Override
    public ImportTemplate newImportTemplate(ImportTemplate.ImportEntityType entityType) {
        ImportTemplate template = null;

        // Only DeliveryRequest yields a base template; every other entity type returns null.
        switch (entityType) {
            case DeliveryRequest:
                template = ImportTemplateRegistry.getBaseCustomDeliveryRequestImportTemplate();
                break;
            default:
                break;
        }
        return template;
    }

    public void setIdGenerator(IDGenerator idGenerator) {
        this.idGenerator = idGenerator;
    }

    public void setImportTemplateDao(ImportTemplateDao importTemplateDao) {
        this.importTemplateDao = importTemplateDao;
    }

    @Override
    public void updateTemplate(ImportTemplate template) {
        importTemplateDao.update(template);
    }

    /**
     * Injected by Spring autowiring, while the DAO and IDGenerator rely on their plain setters
     * being called.
     */
    @Autowired
    public void setEntityFetcherService(EntityFetcherService<ImportTemplateId, ImportTemplate> entityFetcherService) {
        this.entityFetcherService = entityFetcherService;
    }


}
