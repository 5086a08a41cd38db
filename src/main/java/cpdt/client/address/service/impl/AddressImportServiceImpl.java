/*
 * Checks address import files and builds the task that imports them, choosing a CSV path or an XML
 * path from the file name. createImportSpec sets up the spec, and checkRecognizedImportFormat
 * tests whether the file can be read in the chosen format. createImportTask, which startImport
 * also uses, returns an AddressCSVImportTask or an AddressImportTask wired with the injected
 * services. Import source creation and the entity validator come from the inherited
 * AbstractImportServiceImpl.
 */
package cpdt.client.address.service.impl;

import cpdt.client.address.AddressBookSelector;
import cpdt.client.address.imp.AddressCSVImportTask;
import cpdt.client.address.imp.AddressCSVParser;
import cpdt.client.address.imp.AddressImportTask;
import cpdt.client.address.service.AddressClientService;
import cpdt.client.address.service.AddressGroupService;
import cpdt.client.address.service.AddressImportService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.geo.service.GeographyService;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.importexport.service.impl.AbstractImportServiceImpl;
import cpdt.client.state.ClientState;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupSource;
import cpdt.domain.imp.ImportTemplate;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.importing.impl.CSVImportRecordSource;
import cpdt.util.importing.impl.SingleParserCSVImportParserFactory;

import java.io.File;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class AddressImportServiceImpl extends AbstractImportServiceImpl <AddressClient, AddressGroup> implements AddressImportService {

    private AddressBookSelector addressBookSelector;    
    /**
     * Passed only to the CSV import task; the XML path never uses it.
     */
    private DataSource tempDataSource;
    private GeographyService geographyService;
    private AddressClientService addressClientService;
    private AddressGroupService addressGroupService;
    private AddressGroupSource addressGroupSource;
    private ClientState clientState;
    
    @Autowired
    public void setAddressBookSelector(AddressBookSelector addressBookSelector) {
        this.addressBookSelector = addressBookSelector;
    }
    
    @Autowired
    public void setGeographyService(GeographyService geographyService) {
        this.geographyService = geographyService;
    }
    
    public void setTempDataSource(DataSource tempDataSource) {
        this.tempDataSource = tempDataSource;
    }
    
    /**
     * A file whose name contains .xml anywhere, in any case, takes the XML path, and every other
     * name is treated as CSV. For example, book.XML and book.xml.txt go to XML, while book.csv and
     * book.txt go to CSV.
     */
    private boolean isUsingNewCSVImport(ImportSpec<AddressClient,AddressGroup> addrImportSpec) {
        return !StringUtils.containsIgnoreCase(addrImportSpec.getImportFile().getName(), ".xml");
    }
    
    private AddressCSVParser createParser(ImportSpec<AddressClient, AddressGroup> addrImportSpec) {
        // Each call builds a new parser from the spec's delimiter and hands it the geography
        // service.
        return new AddressCSVParser(addrImportSpec.getDelimiter(), geographyService);
    }
    
    @Override
    public ImportSpec<AddressClient, AddressGroup> createImportSpec(File importFile, char delimiter) {
        ImportSpec<AddressClient, AddressGroup> importSpec = new ImportSpec<AddressClient, AddressGroup>(ImportTemplate.ImportEntityType.Address);
        importSpec.setImportFile(importFile);
        importSpec.setDelimiter(delimiter);
        return importSpec;
    }
    /**
     * Both paths report an unrecognized file as M7083, without the cause attached.
     */
    @Override
    public void checkRecognizedImportFormat(ImportSpec<AddressClient, AddressGroup> addrImportSpec) throws ClientCommonException {
        if (isUsingNewCSVImport(addrImportSpec)) {
            AddressCSVParser parser = createParser(addrImportSpec);
            CSVImportRecordSource<AddressClient> importSource = new CSVImportRecordSource<AddressClient>(addrImportSpec.getImportFile(), null, new SingleParserCSVImportParserFactory(parser));
            String firstRecord;
            try {
                // Only the first record is read, and the format counts as recognized when a parser
                // of the kind the CSV import uses accepts that line.
                firstRecord = importSource.getFirstForStructureCheck();
            } catch (Exception ex) {
                throw new ClientCommonException(ApplicationMessages.M7083);
            }
            if (!parser.parsesLine(firstRecord)) {
                throw new ClientCommonException(ApplicationMessages.M7083);
            }
        } else {
            try {
                // The source is read back through getImportSource after this call, and a null
                // source is treated like a thrown exception.
                createImportSource(addrImportSpec);                
            } catch (Exception e) {
                throw new ClientCommonException(ApplicationMessages.M7083);
            }
            if (addrImportSpec.getImportSource() == null) {
                throw new ClientCommonException(ApplicationMessages.M7083);
            }
        }
    }
    
    @Override
    public Task<TaskResult> createImportTask(ImportSpec<AddressClient,AddressGroup> importSpec) {
        // A read-only address book is refused before any source or task is built.
        if (!addressBookSelector.isAddressBookWritable()) {
            throw new IllegalStateException("address book is read-only");
        }
        Task<TaskResult> task;
        if (isUsingNewCSVImport(importSpec)) {
            // The CSV task gets the whole spec plus the temporary data source, geography service
            // and entity validator, but not the group source.
            task = new AddressCSVImportTask(importSpec, clientState, addressClientService, addressGroupService, tempDataSource, geographyService, getEntityValidator());
        } else {
            // createImportSource is called here whether or not checkRecognizedImportFormat ran
            // first, and the task then takes its source from the spec.
            createImportSource(importSpec);            
            task = new AddressImportTask(clientState, addressClientService, importSpec.getScope(), addressGroupService, addressGroupSource, importSpec.getImportSource(), getEntityValidator());
        } 
        return task;
        
    }
    
    @Override
    public Task<TaskResult> startImport(ImportSpec<AddressClient, AddressGroup> importSpec) {
        return createImportTask(importSpec);
    }
    
    
    public void setAddressClientService(AddressClientService addressClientService) {
        this.addressClientService = addressClientService;
    }
    
    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }
    
    public void setAddressGroupService(AddressGroupService addressGroupService) {
        this.addressGroupService = addressGroupService;
    }
    
    public void setAddressGroupSource(AddressGroupSource addressGroupSource) {
        this.addressGroupSource = addressGroupSource;
    }

}
