/*
 * Narrows the generic import service to address clients placed into address groups. A spec is
 * built from a file and a single delimiter character, its format can be checked, and the import is
 * started as a task whose result is a TaskResult.
 */
package cpdt.client.address.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.importexport.service.ImportService;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressGroup;

import java.io.File;

/**
 * Interface for import service
 *
 */
public interface AddressImportService extends ImportService<AddressClient, AddressGroup> {

	ImportSpec<AddressClient, AddressGroup> createImportSpec(final File file, final char delimiter);

	/**
	 * Returns nothing, so an unrecognized format can only be reported by throwing
	 * ClientCommonException.
	 */
	void checkRecognizedImportFormat(ImportSpec<AddressClient, AddressGroup> spec) throws ClientCommonException;

	Task<TaskResult> startImport(ImportSpec<AddressClient, AddressGroup> importSpec);

}
