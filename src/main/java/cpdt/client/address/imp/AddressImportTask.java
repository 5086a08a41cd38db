/*
 * Imports addresses from a source of already-parsed records as a threaded task. The mode depends
 * on whether a target group was given. With a group, every address goes into that one group, which
 * is created first if it cannot be found. Without one, each address goes into the groups named by
 * its own descriptions, and unknown descriptions are created as new groups. Each record is
 * validated and created through the client service, successes and failures are counted in a
 * TaskResult, and rejected rows are appended to the source's error file. Both modes then add the
 * source's read-error count, store the result and close the source.
 */
package cpdt.client.address.imp;

import cpdt.client.address.service.AddressClientService;
import cpdt.client.address.service.AddressGroupService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.importexport.FileBasedImportSource;
import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportableRecord;
import cpdt.client.importexport.util.CsvImportHelper;
import cpdt.client.importexport.validator.EntityValidator;
import cpdt.client.state.ClientState;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.client.task.TaskStatus;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.AddressGroupSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddressImportTask extends SimpleThreadedTask<TaskResult>
{
	private AddressClientService addressClientService;
	private AddressGroup addressGroup;
	private AddressGroupService addressGroupService;
	private AddressGroupSource addressGroupSource;
	private ImportSource<AddressClient> importSource;
	private EntityValidator<AddressClient> validator;
	private File errorFile;

	public AddressImportTask(ClientState clientState, AddressClientService addressClientService,
		AddressGroup addressGroup, AddressGroupService addressGroupService, AddressGroupSource agSource,
		ImportSource<AddressClient> source, EntityValidator<AddressClient> validator)
	{
		super(clientState);
		this.addressClientService = addressClientService;
		this.addressGroup = addressGroup;
		this.addressGroupService = addressGroupService;
		this.addressGroupSource = agSource;
		this.importSource = source;
		this.validator = validator;
		// The cast requires a file-based source; any other ImportSource fails here with a
		// ClassCastException.
		errorFile = ((FileBasedImportSource) source).getErrorFile();
	}

	@Override
	public synchronized TaskResult call() throws Exception
	{
		if (addressGroup == null)
			return importAddressesAndGroups();
		else
			return importAddresses();
	}

	private TaskResult importAddresses()
	{
		TaskResult taskResult = new TaskResult();

		try
		{
			// Total count and maximum progress are the source's record count. Progress moves by
			// one per record read, plus the read errors at the end.
			taskResult.setTotalCount(importSource.size());
			super.setMaxProgress(importSource.size());
			super.setCurrentProgress(0);

			// A group with no id is looked up as -1. Any lookup exception is taken to mean the
			// group is missing, so it is created and replaces the given group, and the new id is
			// used below.
			if (addressGroup.getId() == null)
				addressGroup.setId(new AddressGroupId("-1"));

			try
			{
				addressGroupService.getAddressGroup(addressGroup.getId());
			}
			catch (Exception ex)
			{
				addressGroup = addressGroupService.createAddressGroup(addressGroup);
			}

			List<AddressGroupId> addressGroupIdList = Arrays.asList(addressGroup.getId());
			// The loop ends as soon as a stop is requested. Records not yet reached are counted
			// neither as successes nor as failures.
			for (Iterator<ImportableRecord<AddressClient>> iterator = importSource.iterator();
				iterator.hasNext() && !this.isStopRequested();)
			{
				ImportableRecord<AddressClient> record = iterator.next();
				AddressClient address = record.getEntity();
				address.setId(new AddressClientId("1"));

				List<String> msgList = validator.validate(address);
				if (msgList.isEmpty())	// no validation errors
				{
					try
					{
						addressClientService.createAddressClient(address, addressGroupIdList);
						taskResult.setSuccessCount(taskResult.getSuccessCount() + 1);
					}
					catch (Exception ex)
					{
						// Adding to msgList requires the validator to return a modifiable list.
						msgList.add(ex.getMessage());
					}
				}

				if (!msgList.isEmpty())
				{
					taskResult.setFailCount(taskResult.getFailCount() + 1);
					// A rejected row is written as its raw data followed by a line naming its
					// index.
					CsvImportHelper.appendMessagesToFile(errorFile, Arrays.asList(record.getRawData(),
						"#Line/Record " + record.getIndex() + ": rejected because of transmission error/F"));
				}
				super.setCurrentProgress(super.getCurrentProgress() + 1);
			}
		}
		finally
		{
			// Runs even after an exception or an early return. Read errors from the source are
			// always added to failures and progress, and the source is always closed.
			taskResult.setErrorFilePath(importSource.getFilePathForRejectedRows());
			taskResult.setFailCount(taskResult.getFailCount() + importSource.getReadErrorRecordCount());
			super.setCurrentProgress(super.getCurrentProgress() + importSource.getReadErrorRecordCount());
			this.setTaskResult(taskResult);
			importSource.close();
		}

		return taskResult;
	}

	private TaskResult importAddressesAndGroups()
	{
		TaskResult taskResult = new TaskResult();

		try
		{
			// key is address group description, value is address group ID
			List<AddressGroup> addressGroups = addressGroupSource.getAddressGroups();
			Map<String,AddressGroupId> agMap = new HashMap<String,AddressGroupId>(addressGroups.size());
			for (AddressGroup group : addressGroups)
			{
				// The default group is left out, so a tag equal to its description counts as
				// missing and leads to a new group. If two groups share a description, the later
				// one wins.
				if (!group.isDefaultGroup())	// default group doesn't count
					agMap.put(group.getAddressGroupDesc(), group.getId());
			}

			taskResult.setTotalCount(importSource.size());
			super.setMaxProgress(importSource.size());
			super.setCurrentProgress(0);

			for (Iterator<ImportableRecord<AddressClient>> iterator = importSource.iterator();
				iterator.hasNext() && !this.isStopRequested();)
			{
				ImportableRecord<AddressClient> record = iterator.next();
				AddressClient address = record.getEntity();
				address.setId(new AddressClientId("1"));

				List<String> msgList = validator.validate(address);
				if (msgList.isEmpty())	// no errors
				{
					List<String> missingGroups = new ArrayList<String>();
					List<AddressGroupId> foundGroups = new ArrayList<AddressGroupId>();
					// Each tag on the address is resolved to an existing id or collected as
					// missing.
					for (String tag : address.getAddressGroups())
					{
						AddressGroupId groupId = agMap.get(tag);
						if (groupId == null)
							missingGroups.add(tag);
						else
							foundGroups.add(groupId);
					}

					for (String missingGroup : missingGroups)
					{
						AddressGroup ag = new AddressGroup();
						ag.setAddressGroupDesc(missingGroup);
						ag.setDefaultGroup(false);
						// Each created group's id joins this record's id list, and its description
						// is put in the map before the next record is read.
						foundGroups.add(addressGroupService.createAddressGroup(ag).getId());
						agMap.put(ag.getAddressGroupDesc(), ag.getId());
					}

					try
					{
						addressClientService.createAddressClient(address, foundGroups);
						taskResult.setSuccessCount(taskResult.getSuccessCount() + 1);
					}
					catch (ClientCommonException e)
					{
						// A ClientCommonException ends the whole import: status is set to
						// unsuccessful and the result is returned at once. This row is not counted
						// as failed or written to the error file, and the finally block still
						// runs.
						msgList.add(e.getMessage());
						taskResult.setStatus(TaskStatus.UNSUCCESSFUL.toString());
						return taskResult;
					}
					catch (Exception ex)
					{
						msgList.add(ex.getMessage());
					}
				}

				if (!msgList.isEmpty())
				{
					taskResult.setFailCount(taskResult.getFailCount() + 1);
					CsvImportHelper.appendMessagesToFile(errorFile, Arrays.asList(record.getRawData(),
						"#Line/Record " + record.getIndex() + ": rejected because of transmission error/F"));
				}
				super.setCurrentProgress(super.getCurrentProgress() + 1);
			}
		}
		finally
		{
			taskResult.setErrorFilePath(importSource.getFilePathForRejectedRows());
			taskResult.setFailCount(taskResult.getFailCount() + importSource.getReadErrorRecordCount());
			super.setCurrentProgress(super.getCurrentProgress() + importSource.getReadErrorRecordCount());
			this.setTaskResult(taskResult);
			importSource.close();
		}

		return taskResult;
	}

	/**
	 * These setters replace collaborators that the next call to call() will use.
	 */
	public void setAddressClientService(AddressClientService addressClientService)
	{
		this.addressClientService = addressClientService;
	}

	public void setAddressGroupService(AddressGroupService addressGroupService)
	{
		this.addressGroupService = addressGroupService;
	}

	public void setAddressGroupSource(AddressGroupSource addressGroupSource)
	{
		this.addressGroupSource = addressGroupSource;
	}

	public void setValidator(EntityValidator<AddressClient> validator)
	{
		this.validator = validator;
	}
}
