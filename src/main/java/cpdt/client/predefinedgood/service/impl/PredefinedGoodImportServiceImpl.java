/*
 * Assembles predefined-good imports on top of AbstractImportServiceImpl, whose getters supply the
 * template service, mappers, transformers, schema, id generator and validator. CSV sources are
 * built from the file and a looked-up import template. XML sources are configured with
 * transformers, a schema and the XPath that selects each record. createImportTask(File) builds a
 * non-custom ImportSpec for the file and calls the inherited createImportSource. It then wires a
 * PredefinedGoodImportTask with the service, id generator and validator. clientState and
 * predefinedGoodService must be set before a task is created.
 */
package cpdt.client.predefinedgood.service.impl;

import cpdt.client.importexport.CsvImportSource;
import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.importexport.XmlImportSource;
import cpdt.client.importexport.service.impl.AbstractImportServiceImpl;
import cpdt.client.predefinedgood.imp.PredefinedGoodImportTask;
import cpdt.client.predefinedgood.service.PredefinedGoodImportService;
import cpdt.client.predefinedgood.service.PredefinedGoodService;
import cpdt.client.state.ClientState;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.ImportTemplateId;

import java.io.File;

public class PredefinedGoodImportServiceImpl extends AbstractImportServiceImpl<PredefinedGood,WorkgroupId> implements PredefinedGoodImportService {

    @Override
    public ImportSource<PredefinedGood> getCsvImportSource(File importFile, ImportTemplateId templateId) {
        // The template id is resolved to a full ImportTemplate, which the CSV source uses to read
        // the file.
        ImportTemplate template = getImportTemplateService().getTemplate(templateId);
        CsvImportSource<PredefinedGood> importSource = new CsvImportSource<PredefinedGood>(importFile, template);
        importSource.setJavaXmlMapper(getJavaXmlMapper());
        return importSource;
    }

    @Override
    public ImportSource<PredefinedGood> getXmlImportSource(File importFile) {
        XmlImportSource<PredefinedGood> importSource = new XmlImportSource<PredefinedGood>(importFile);
        importSource.setConvertXmlTransformer(getConvertXmlTransformer());
        importSource.setImportableRecordSchema(getImportableRecordSchema());
        importSource.setJavaXmlMapper(getJavaXmlMapper());
        importSource.setShakeoffXmlTransformer(getShakeoffXmlTransformer());
        // Each predefined-good element directly under the predefined-goods root element is read as
        // one record.
        importSource.setXpathToRecord("/predefined-goods/predefined-good");
        return importSource;
    }

    @Override
    public PredefinedGoodImportTask createImportTask(File importFile) {
        ImportSpec<PredefinedGood,WorkgroupId> importSpec = new ImportSpec<PredefinedGood,WorkgroupId>(ImportTemplate.ImportEntityType.PredefinedGood);
        importSpec.setCustom(false);
        importSpec.setImportFile(importFile);
        // This must run before the task is built, because the task constructor reads
        // importSpec.getImportSource().
        createImportSource(importSpec);
        return createImportTask(importSpec);
    }

    @Override
    public PredefinedGoodImportTask createImportTask(ImportSpec<PredefinedGood, WorkgroupId> importSpec) {
        // The task constructor casts the spec's source to FileBasedImportSource, so the source
        // must be file-based.
        PredefinedGoodImportTask importTask = new PredefinedGoodImportTask(clientState,importSpec.getImportSource());
        importTask.setPredefinedGoodService(predefinedGoodService);
        importTask.setIdGenerator(getIdGenerator());
        importTask.setValidator(getEntityValidator());
        return importTask;
    }

    /**
     * @param predefinedGoodService the predefinedGoodService to set
     */
    public void setPredefinedGoodService(PredefinedGoodService predefinedGoodService) {
        this.predefinedGoodService = predefinedGoodService;
    }

    /**
     * @param clientState the clientState to set
     */
    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }

    private PredefinedGoodService predefinedGoodService;
    private ClientState clientState;
}
