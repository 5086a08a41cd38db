/*
 * Applies a bulk-edit template to delivery requests for the concrete bulk-edit tasks, which share
 * its template, its normalize service and an injected local DAO. An edit first rejects a request
 * whose status is not editable. It then switches the category to the template's new category with
 * a normalization pass, and finally copies fields from one of three sub-templates chosen by the
 * recipient's country. The id-based editDeliveryRequest loads the request through the inherited
 * delivery request service and returns the edited object without saving it, so callers persist it
 * themselves.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.service.DeliveryRequestNormalizeService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.state.ClientState;
import cpdt.client.task.AbstractDeliveryRequestPrintingTask;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.support.bulkedit.editor.DeliveryRequestEditor;
import cpdt.rule.util.ApplicationMessages;

public abstract class AbstractBulkEditTask extends AbstractDeliveryRequestPrintingTask {

    protected final DeliveryRequestBulkEditTemplate bulkEditTemplate;
    /**
     * Set after construction through the setter; subclasses read it for local lookups, so the
     * setter must run before those paths.
     */
    protected LocalDeliveryRequestDao localDeliveryRequestDao;
    private final DeliveryRequestNormalizeService deliveryRequestNormalizeService;

    protected AbstractBulkEditTask(
            ClientState clientState,
            DeliveryRequestBulkEditTemplate bulkEditTemplate,
            DeliveryRequestNormalizeService deliveryRequestNormalizeService) {
        super(clientState);
        this.bulkEditTemplate = bulkEditTemplate;
        this.deliveryRequestNormalizeService = deliveryRequestNormalizeService;
    }

    public void setLocalDeliveryRequestDao(LocalDeliveryRequestDao localDeliveryRequestDao) {
        this.localDeliveryRequestDao = localDeliveryRequestDao;
    }

    private void editDeliveryRequest(DeliveryRequest dr) {
        DeliveryRequestStatus status = dr.getStatus();
        // A request outside EDITABLE_STATUS fails with message M8001 before anything on it is
        // changed.
        if (!DeliveryRequestStatus.EDITABLE_STATUS.contains(status)) {
            throw new ClientCommonException(ApplicationMessages.M8001);
        }

        // The category change runs before the template copy, so template values are applied on top
        // of the normalized request.
        adaptDRCategory(dr);

        DeliveryRequest drTemplate = getBulkEditTemplate(dr);
        if (drTemplate != null) {
            DeliveryRequestEditor.edit(drTemplate, dr);
        }
    }

    protected void adaptDRCategory(DeliveryRequest dr) {
        // Normalization runs only when the category actually changes; equals is called on the
        // template's category, so that value must not be null.
        if (!bulkEditTemplate.getNewDRCategory().equals(dr.getCategory())) {
            dr.setCategory(bulkEditTemplate.getNewDRCategory());
            deliveryRequestNormalizeService.normalizeDr(dr);
        }
    }

    protected DeliveryRequest editDeliveryRequest(DeliveryRequestId id) {
        DeliveryRequest dr = deliveryRequestService.getDeliveryRequest(id);
        editDeliveryRequest(dr);
        return dr;
    }

    private DeliveryRequest getBulkEditTemplate(DeliveryRequest dr) {
        DeliveryRequest drTemplate = null;
        CountryCode country = dr.getDeliverySpec().getDestination().getRecipient().getCountry();

        // A null country counts as domestic: Canada or null picks the domestic template, USA the
        // USA one, and any other country the international one; a null sub-template makes the
        // caller skip the copy step.
        if (CountryCode.CANADA.equals(country) || country == null) {
            drTemplate = bulkEditTemplate.getDomTemplate();
        } else if (CountryCode.USA.equals(country)) {
            drTemplate = bulkEditTemplate.getUsaTemplate();
        } else {
            drTemplate = bulkEditTemplate.getIntTemplate();
        }
        return drTemplate;
    }

}
