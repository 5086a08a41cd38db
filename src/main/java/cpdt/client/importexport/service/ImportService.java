/*
 * Defines a service that previews an import specification as raw lines or parsed records over an
 * index range. It builds an import source from a specification, from a CSV file with a template,
 * or from an XML file, and it creates a task for a specification.
 */
package cpdt.client.importexport.service;

import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.imp.ImportTemplateId;

import java.io.File;

public interface ImportService<E,S>
{
	String[] getRawLines(ImportSpec<E,S> importSpec, int startIndex, int endIndex);
	
	String[][] getRecords(ImportSpec<E,S> importSpec, int startIndex, int endIndex);
	
	ImportSource<E> createImportSource(ImportSpec<E,S> importSpec);
	
    ImportSource<E> getCsvImportSource(File file, ImportTemplateId importTemplateId);
    
    ImportSource<E> getXmlImportSource(File file);
	
    Task<TaskResult> createImportTask(ImportSpec<E,S> importSpec);
}
