/*
 * Builds CostCentreImportTask objects for cost centre imports, handing each the client state and
 * cost centre service supplied through the setters. The file-based overload wraps the file in a
 * non-custom ImportSpec for the CostCentre entity type, lets the inherited createImportSource work
 * on that spec, and then delegates to the spec-based overload. Both setters need to run before a
 * task is created, because the task receives these fields as they stand at that moment.
 */
package cpdt.client.costcentre.service.impl;

import cpdt.client.costcentre.imp.CostCentreImportTask;
import cpdt.client.costcentre.service.CostCentreImportService;
import cpdt.client.costcentre.service.CostCentreService;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.importexport.service.impl.AbstractImportServiceImpl;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CostCentreId;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.imp.ImportTemplate;

import java.io.File;

/**
 * Implementation of {@link CostCentreImportService}
 */
public class CostCentreImportServiceImpl extends AbstractImportServiceImpl<CostCentreId,WorkgroupId> implements CostCentreImportService {

    private ClientState clientState;
    private CostCentreService costCentreService;

    @Override
    public CostCentreImportTask createImportTask(File importFile) {
      ImportSpec<CostCentreId,WorkgroupId> importSpec = new ImportSpec<CostCentreId,WorkgroupId>(ImportTemplate.ImportEntityType.CostCentre);
      importSpec.setCustom(false);
      importSpec.setImportFile(importFile);
      // Must come before the task is built, since the task constructor takes its source from
      // importSpec.getImportSource() and casts it to a file-based source.
      this.createImportSource(importSpec);
      return this.createImportTask(importSpec);
    }

    @Override
    @SuppressWarnings("unchecked")
    public CostCentreImportTask createImportTask(ImportSpec<CostCentreId,WorkgroupId> importSpec) {
        CostCentreImportTask importTask = new CostCentreImportTask(clientState, importSpec.getImportSource());
	// Without this service every record in the task would fail when it is created.
	importTask.setCostCentreService(costCentreService);
        return importTask;
    }

    
    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }
    
    public void setCostCentreService(CostCentreService costCentreService) {
	this.costCentreService = costCentreService;
    }
}
