package cpdt.domain.support.bulkedit.editor;

import cpdt.domain.common.CostCentreId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.SettlementDetails;

import java.util.Date;

/**
 * Applies a bulk-edit template (a delivery request holding only the values the user chose) to a
 * delivery request. Only values the template sets are applied; everything else is left as it is.
 */
public final class DeliveryRequestEditor {

    private DeliveryRequestEditor() {
    }

    /**
     * From the template's first delivery specification, the service, the option set (when it has
     * options; it then replaces the target's) and the cost centre go to every delivery
     * specification of the target. From the settlement details, the paying customer, the
     * contract and the mailing date. Option rules are left to the normalisation done on save.
     */
    public static void edit(DeliveryRequest template, DeliveryRequest target) {
        DeliverySpecification templateSpec = template.getDeliverySpec();
        if (templateSpec != null) {
            CostCentreId costCentre = templateSpec.getReference().getCostCentre();
            for (DeliverySpecification spec : target.getDeliverySpecList()) {
                if (templateSpec.getProductId() != null) {
                    spec.setProductId(templateSpec.getProductId());
                }
                if (!templateSpec.getOptions().isEmpty()) {
                    spec.getOptions().clear();
                    spec.getOptions().addAll(templateSpec.getOptions());
                }
                if (costCentre != null) {
                    spec.getReference().setCostCentre(costCentre);
                }
            }
        }

        SettlementDetails from = template.getSettlementDetails();
        SettlementDetails to = target.getSettlementDetails();
        if (from.getPaidByCustomer() != null) {
            to.setPaidByCustomer(from.getPaidByCustomer());
        }
        if (from.getContractId() != null) {
            to.setContractId(from.getContractId());
        }
        if (from.getMailingDate() != null) {
            to.setMailingDate(new Date(from.getMailingDate().getTime()));
        }
    }
}
