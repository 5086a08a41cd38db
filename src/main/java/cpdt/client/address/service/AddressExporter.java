package cpdt.client.address.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.address.AddressGroupId;

import java.io.File;
import java.io.FileWriter;

/**
 * Both variants export one group and return a Task that yields a TaskResult, so callers track the
 * export through that task.
 */
public interface AddressExporter {

	/**
	 * Exports contacts to the specified file.
	 * @param outFile the output file as a fully qualified path.
	 * @param groupId : the group from which you want to export
	 * @return Task
	 * @throws ClientCommonException
	 */
	public Task<TaskResult> exportAddressBook(File outFile, AddressGroupId groupId) throws ClientCommonException;

	/**
	 * Exports contacts to specified Writer
	 * @param groupId : the group from which you want to export
	 * @param writer : instance of writer
	 * @return Task
	 * @throws ClientCommonException
	 */
	public Task<TaskResult> exportAddressBook(FileWriter writer, AddressGroupId groupId) throws ClientCommonException;

}
