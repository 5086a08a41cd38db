package cpdt.domain.dr;

import cpdt.domain.common.ProductCategory;

import java.io.Serializable;

/**
 * What a bulk edit applies: the new category and one template per destination scope
 * (domestic, USA, international), plus how the edited requests are saved and printed.
 */
public class DeliveryRequestBulkEditTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private ProductCategory newDRCategory;
    private DeliveryRequest domTemplate;
    private DeliveryRequest usaTemplate;
    private DeliveryRequest intTemplate;
    private BulkOperationPrintOrder printOrder;
    private BulkOperationSaveOption saveOption;

    public ProductCategory getNewDRCategory() {
        return newDRCategory;
    }

    public void setNewDRCategory(ProductCategory newDRCategory) {
        this.newDRCategory = newDRCategory;
    }

    public DeliveryRequest getDomTemplate() {
        return domTemplate;
    }

    public void setDomTemplate(DeliveryRequest domTemplate) {
        this.domTemplate = domTemplate;
    }

    public DeliveryRequest getUsaTemplate() {
        return usaTemplate;
    }

    public DeliveryRequest getIntTemplate() {
        return intTemplate;
    }

    public BulkOperationPrintOrder getPrintOrder() {
        return printOrder;
    }

    public BulkOperationSaveOption getSaveOption() {
        return saveOption;
    }
}
