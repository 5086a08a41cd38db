package cpdt.client.predefinedgood.service;

import cpdt.client.importexport.ImportSource;
import cpdt.client.predefinedgood.imp.PredefinedGoodImportTask;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.imp.ImportTemplateId;

import java.io.File;

/**
 * Declares how predefined-good imports are set up: building an import task for a file, and
 * creating either CSV import sources, which need an import template id, or XML import sources.
 */
public interface PredefinedGoodImportService {

    public PredefinedGoodImportTask createImportTask(File importFile);

    public ImportSource<PredefinedGood> getCsvImportSource(File importFile, ImportTemplateId templateId);

    public ImportSource<PredefinedGood> getXmlImportSource(File importFile);

}
