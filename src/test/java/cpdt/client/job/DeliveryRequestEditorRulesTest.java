/*
 * Applies DeliveryRequestEditor.edit with a template DR to a target DR, and checks which fields
 * are overwritten and which are kept. Set values in the template's specification go to every
 * target specification, and set settlement values replace the target's. Unset values, empty
 * options and a template without specifications leave the target as it was.
 */
package cpdt.client.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CostCentreId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.Option;
import cpdt.domain.support.bulkedit.editor.DeliveryRequestEditor;

import java.util.Date;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** What a bulk-edit template changes on a DR, and what it leaves. */
class DeliveryRequestEditorRulesTest {

    /**
     * Builds a DR with the given number of identical specifications (product DOM.RP, option SO,
     * cost centre CC-OLD), plus a payer and a contract.
     */
    private static DeliveryRequest dr(int specs) {
        DeliveryRequest dr = new DeliveryRequest();
        for (int i = 0; i < specs; i++) {
            DeliverySpecification spec = new DeliverySpecification();
            spec.setProductId(new ProductId("DOM.RP"));
            spec.getOptions().add(new Option(OptionCode.getInstance("SO")));
            spec.getReference().setCostCentre(new CostCentreId("CC-OLD"));
            dr.getDeliverySpecList().add(spec);
        }
        dr.getSettlementDetails().setPaidByCustomer(CustomerId.getInstance("0001234567"));
        dr.getSettlementDetails().setContractId(ContractId.getInstance("0040000001"));
        return dr;
    }

    @Test
    void theSetValuesOfTheTemplateGoToEverySpecificationAndTheSettlement() {
        // dr(0) gives the template a payer and a contract but no specification, so one is added;
        // the contract is then cleared to test an unset value.
        DeliveryRequest template = dr(0);
        DeliverySpecification spec = new DeliverySpecification();
        spec.setProductId(new ProductId("DOM.EP"));
        spec.getOptions().add(new Option(OptionCode.getInstance("DC")));
        spec.getReference().setCostCentre(new CostCentreId("CC-NEW"));
        template.getDeliverySpecList().add(spec);
        template.getSettlementDetails().setPaidByCustomer(CustomerId.getInstance("0009999999"));
        template.getSettlementDetails().setContractId(null);
        // 86,400,000 ms is one day after the epoch, so any non-null date will do.
        Date mailing = new Date(86_400_000L);
        template.getSettlementDetails().setMailingDate(mailing);

        DeliveryRequest target = dr(2);
        DeliveryRequestEditor.edit(template, target);
        for (DeliverySpecification edited : target.getDeliverySpecList()) {
            assertEquals(new ProductId("DOM.EP"), edited.getProductId());
            // Options are replaced as a set, not merged: SO is gone and only DC remains.
            assertEquals(Set.of(new Option(OptionCode.getInstance("DC"))), edited.getOptions(), "the options are replaced");
            assertEquals(new CostCentreId("CC-NEW"), edited.getReference().getCostCentre());
        }
        assertEquals(CustomerId.getInstance("0009999999"), target.getSettlementDetails().getPaidByCustomer());
        assertEquals(ContractId.getInstance("0040000001"), target.getSettlementDetails().getContractId(), "an unset value is kept");
        assertEquals(mailing, target.getSettlementDetails().getMailingDate());
        // The date is copied, so later changes to the template's Date object do not reach the
        // target.
        assertNotSame(mailing, target.getSettlementDetails().getMailingDate());
    }

    @Test
    void anEmptyTemplateLeavesTheTarget() {
        DeliveryRequest template = new DeliveryRequest();
        // The template's only specification has nothing set, so every target value must survive.
        template.getDeliverySpecList().add(new DeliverySpecification());
        DeliveryRequest target = dr(1);
        DeliveryRequestEditor.edit(template, target);
        DeliverySpecification spec = target.getDeliverySpec();
        assertEquals(new ProductId("DOM.RP"), spec.getProductId());
        assertEquals(Set.of(new Option(OptionCode.getInstance("SO"))), spec.getOptions(), "no options keeps the target's");
        assertEquals(new CostCentreId("CC-OLD"), spec.getReference().getCostCentre());
        assertEquals(CustomerId.getInstance("0001234567"), target.getSettlementDetails().getPaidByCustomer());
        // The template has no mailing date, so the target's stays null.
        assertNull(target.getSettlementDetails().getMailingDate());

        // A template with no specification at all is accepted and changes nothing.
        DeliveryRequestEditor.edit(new DeliveryRequest(), target);
        assertEquals(new ProductId("DOM.RP"), target.getDeliverySpec().getProductId(), "a template without a specification");
    }
}
