/*
 * Assembles a CSV address import and hands its parts to the base import task. One parser is built
 * from the spec's delimiter and the geography service. The record processor and the CSV record
 * source share that parser, so both read the same row layout and share its cached country and
 * region lookups. The source reads the spec's import file and passes each record to the processor.
 * The processor writes failed rows through a file-based error handler for that same file and
 * reports progress back to this task.
 */
package cpdt.client.address.imp;

import cpdt.client.address.service.AddressClientService;
import cpdt.client.address.service.AddressGroupService;
import cpdt.client.geo.service.GeographyService;
import cpdt.client.import2.impl.AbstractImportTask;
import cpdt.client.import2.impl.FileBasedImportErrorHandlerImpl;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.importexport.validator.EntityValidator;
import cpdt.client.state.ClientState;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressGroup;
import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportParser;
import cpdt.util.importing.ImportRecordProcessor;
import cpdt.util.importing.ImportRecordSource;
import cpdt.util.importing.impl.CSVImportRecordSource;
import cpdt.util.importing.impl.SingleParserCSVImportParserFactory;

import javax.sql.DataSource;

public class AddressCSVImportTask extends AbstractImportTask<AddressClient>
{
	private final CSVImportRecordSource<AddressClient> importSource;
	private final ImportRecordProcessor<AddressClient> importRecordProcessor;
	private final ImportErrorHandler errorHandler;
	private final DataSource dataSource;

	public AddressCSVImportTask(ImportSpec<AddressClient,AddressGroup> importSpec, ClientState clientState,
		AddressClientService clientService, AddressGroupService agService, DataSource dataSource,
		GeographyService geographyService, EntityValidator<AddressClient> validator)
	{
		super(clientState);

		this.dataSource = dataSource;

		// Built first because the record processor below takes it as a constructor argument.
		this.errorHandler = new FileBasedImportErrorHandlerImpl(importSpec.getImportFile());
		ImportParser<AddressClient> parser = new AddressCSVParser(importSpec.getDelimiter(), geographyService);
		// This task is passed in as the processor's progress updater, so progress updates and stop
		// requests go through it. The spec's scope becomes the processor's target group, and null
		// there means the service's default group.
		this.importRecordProcessor = new AddressImportRecordProcessor(importSpec.getScope(),
			clientService, agService, errorHandler, this, validator, parser);
		this.importSource = new CSVImportRecordSource<AddressClient>(importSpec.getImportFile(), importRecordProcessor,
			new SingleParserCSVImportParserFactory(parser));
	}

	public ImportRecordSource<AddressClient> getImportRecordSource()
	{
		return importSource;
	}

	public ImportRecordProcessor<AddressClient> getImportRecordProcessor()
	{
		return importRecordProcessor;
	}

	@Override
	public ImportErrorHandler getErrorHandler()
	{
		return errorHandler;
	}

	@Override
	protected DataSource getDataSource()
	{
		return dataSource;
	}
}
