/*
 * Handles one parsed import row at a time. Rows already flagged go straight to the error handler.
 * Each other row gets a new AddressClient filled by the parser, is checked by the validator, and
 * is created through the client service in the session's group. beginSession must run before any
 * row, because it fixes the group ids used for every create. A row counts as a success only when
 * it ends with no errors, and each failing row is handed to the error handler once.
 */
package cpdt.client.address.imp;

import cpdt.client.address.service.AddressClientService;
import cpdt.client.address.service.AddressGroupService;
import cpdt.client.importexport.validator.EntityValidator;
import cpdt.client.task.ProgressUpdater;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.common.Message;
import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;
import cpdt.util.importing.ImportParser;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.ImportRecordProcessor;

import java.util.Collections;
import java.util.List;

public class AddressImportRecordProcessor implements ImportRecordProcessor<AddressClient>
{
	//
	// Private Instance Variables
	//

	private AddressGroup addressGroup;
	private final AddressClientService addressClientService;
	private final AddressGroupService addressGroupService;
	private final ImportParser<AddressClient> parser;
	private int successCount;
	private final ImportErrorHandler errorHandler;
	/**
	 * Set by beginSession to a single group id and passed with every created address.
	 */
	private List<AddressGroupId> addressGroupIds;
	private final ProgressUpdater progressUpdater;
	private final EntityValidator<AddressClient> validator;

	//
	// Constructors
	//

	public AddressImportRecordProcessor(AddressGroup addressGroup, AddressClientService clientService,
		AddressGroupService agService, ImportErrorHandler errorHandler, ProgressUpdater progressUpdater,
		EntityValidator<AddressClient> validator, ImportParser<AddressClient> parser)
	{
		this.addressGroup = addressGroup;
		this.addressClientService = clientService;
		this.addressGroupService = agService;
		this.errorHandler = errorHandler;
		this.progressUpdater = progressUpdater;
		this.validator = validator;
		this.parser = parser;
	}

	//
	// Interface Methods
	//

	@Override
	public void process(ImportRecord importRecord)
	{
		if (importRecord.hasErrors())
		{
			errorHandler.handleError(importRecord);
			return;
		}

		try
		{
			AddressClient address = addressClientService.newAddressClient();
			parser.updateEntity(address, importRecord);
			// Parser problems, such as a missing country, leave errors on the record, so saving is
			// skipped.
			if (!importRecord.hasErrors())
				saveAddress(address, importRecord);
		}
		catch (Exception ex)
		{
			// Any exception becomes a CSV0002 message with the row number. The row is then
			// reported as failed below instead of stopping the import.
			ex.printStackTrace();
			importRecord.addError(ImportMessageBundle.getMessage(ImportMessageId.CSV0002, importRecord.getRowNo()));
		}

		if (importRecord.hasErrors())
		{
			errorHandler.handleError(importRecord);
		}
		else
		{
			successCount++;
		}
	}

	private void saveAddress(AddressClient address, ImportRecord importRecord)
	{
		// Validator messages stop the row before the service is called.
		for (String message : validator.validate(address))
			importRecord.addError(message);
		if (importRecord.hasErrors())
			return;
		// An address the service refuses comes back with its messages, and nothing is stored.
		for (Message message : addressClientService.createAddressClient(address, addressGroupIds).getMessages())
			importRecord.addError(message.toString());
		// Progress becomes the number of earlier successful rows plus one, because successCount is
		// raised only after process sees no errors.
		progressUpdater.setCurrentProgress(successCount + 1);
	}

	public void beginSession(long sessionID)
	{
		this.createGroupIfRequired();
	}

	private void createGroupIfRequired()
	{
		if (addressGroup == null)
		{
			// With no scope given, addresses go to the service's default group.
			AddressGroupId groupID = addressGroupService.getDefaultGroup().getId();
			addressGroupIds = Collections.singletonList(groupID);
		}
		else
		{
			AddressGroupId groupID = addressGroup.getId();
			// A group without an id is looked up as -1. Any lookup exception is taken to mean the
			// group is missing, so it is created and its new id is used.
			if (groupID == null)
				groupID = new AddressGroupId("-1");
			try
			{
				addressGroupService.getAddressGroup(groupID);
			}
			catch (Exception ex)	// group doesn't exist
			{
				addressGroup = addressGroupService.createAddressGroup(addressGroup);
				groupID = addressGroup.getId();
			}
			addressGroupIds = Collections.singletonList(groupID);
		}
		
	}

	public void endSession(long sessionID)
	{
	}

	public int getSuccessCount()
	{
		return successCount;
	}

	@Override
	public boolean isUserQuitImportRequested()
	{
		// Delegates to the progress updater's stop flag.
		return progressUpdater.isStopRequested();
	}
}
