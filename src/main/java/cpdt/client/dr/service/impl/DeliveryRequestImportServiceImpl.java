package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.importexport.CsvImportSource;
import cpdt.client.importexport.ImportSource;
import cpdt.client.importexport.ImportSpec;
import cpdt.client.importexport.service.impl.AbstractImportServiceImpl;
import cpdt.client.product.service.CategoryGroupService;
import cpdt.client.state.ClientState;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.mapper.JavaXMLMapper;

import java.io.File;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

/**
 * Builds import sources of delivery requests and the task that imports them into a job (the
 * spec's scope) through the DR importer. A record, whether from an XML file or a CSV row as its
 * template builds it, is a delivery-request element that the convert stylesheet turns into the
 * mapper's form.
 */
public class DeliveryRequestImportServiceImpl extends AbstractImportServiceImpl<DeliveryRequest, JobId> {

    private ClientState clientState;
    private DeliveryRequestService deliveryRequestService;
    private CategoryGroupService categoryGroupService;

    /**
     * The CSV source unmarshals the record it builds with its mapper, so it gets one that converts
     * the record first.
     */
    @Override
    protected ImportSource<DeliveryRequest> getCsvImportSource(File importFile, ImportTemplate template) {
        CsvImportSource<DeliveryRequest> importSource = new CsvImportSource<DeliveryRequest>(importFile, template);
        importSource.setJavaXmlMapper(new JavaXMLMapper() {
            @Override
            public Object unmarshal(Source source) {
                DOMResult converted = new DOMResult();
                getConvertXmlTransformer().transform(source, converted);
                return getJavaXmlMapper().unmarshal(new DOMSource(converted.getNode()));
            }
        });
        return importSource;
    }

    /**
     * The spec's source must have been created. DRs without a category get the first category of
     * the client's category group; SAVE_AND_PRINT prints them in the spec's print order.
     */
    @Override
    public Task<TaskResult> createImportTask(ImportSpec<DeliveryRequest, JobId> importSpec) {
        DeliveryRequestImportTask task = new DeliveryRequestImportTask(clientState, importSpec.getImportSource(),
                importSpec.getScope(),
                categoryGroupService.getProductCategories(clientState.getCategoryGroupCode()).get(0),
                BulkOperationSaveOption.SAVE_AND_PRINT.equals(importSpec.getSaveOption()), importSpec.getPrintOrder());
        task.setDeliveryRequestService(deliveryRequestService);
        task.setIdGenerator(getIdGenerator());
        return task;
    }

    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }

    public void setDeliveryRequestService(DeliveryRequestService deliveryRequestService) {
        this.deliveryRequestService = deliveryRequestService;
    }

    public void setCategoryGroupService(CategoryGroupService categoryGroupService) {
        this.categoryGroupService = categoryGroupService;
    }
}
