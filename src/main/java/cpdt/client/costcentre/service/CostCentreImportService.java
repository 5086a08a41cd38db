/*
 * Declares how cost centre imports are started: building a task for a file, or obtaining a CSV
 * source driven by a template or an XML source.
 */
package cpdt.client.costcentre.service;

import cpdt.client.importexport.ImportSource;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.CostCentreId;
import cpdt.domain.imp.ImportTemplateId;

import java.io.File;

/**
 * Service to import cost centres
 */
public interface CostCentreImportService {
	/**
	 * The returned task carries out the import when run.
	 */
	public Task<TaskResult> createImportTask(File importFile);

	public ImportSource<CostCentreId> getCsvImportSource(File file, ImportTemplateId templateId);
	
	public ImportSource<CostCentreId> getXmlImportSource(File file);
}
