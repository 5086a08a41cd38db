package cpdt.domain.print;

import cpdt.domain.common.MailingAddress;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.Destination;
import cpdt.domain.shipping.ShippingConst;

import java.util.Comparator;

/**
 * Orders delivery requests for printing by the same values the local table keeps per request:
 * recipient client id, destination country, order id (customer reference 1), recipient name or
 * destination postal code. Country and postal code come from the post office address when the
 * request is delivered to a post office. ORIGINAL_ORDER ranks all requests equal, so a stable
 * sort keeps the list order.
 */
public class DeliveryRequestPrintOrderComparator implements Comparator<DeliveryRequest> {

    private final BulkOperationPrintOrder printOrder;

    public DeliveryRequestPrintOrderComparator(BulkOperationPrintOrder printOrder) {
        this.printOrder = printOrder;
    }

    @Override
    public int compare(DeliveryRequest dr1, DeliveryRequest dr2) {
        if (printOrder == null || printOrder == BulkOperationPrintOrder.ORIGINAL_ORDER) {
            return 0;
        }
        return DeliveryRequestPrintOrderComparatorByID.compareValues(sortValue(dr1), sortValue(dr2));
    }

    private String sortValue(DeliveryRequest dr) {
        DeliverySpecification spec = dr == null ? null : dr.getDeliverySpec();
        if (spec == null) {
            return null;
        }
        if (printOrder == BulkOperationPrintOrder.CUSTOMER_REFERENCE_1) {
            return spec.getReference().getCustomerRef1();
        }
        Destination destination = spec.getDestination();
        if (destination == null) {
            return null;
        }
        MailingAddress recipient = destination.getRecipient();
        MailingAddress destAddress = spec.isOptionSelected(ShippingConst.DELIVER_TO_POST_OFFICE)
                ? destination.getDeliverToPostOfficeAddress() : recipient;
        switch (printOrder) {
            case CLIENT_ID:
                return recipient == null ? null : recipient.getCustomerClientId();
            case NAME:
                return recipient == null ? null : recipient.getName();
            case COUNTRY:
                return destAddress == null || destAddress.getCountry() == null ? null : destAddress.getCountry().toString();
            case POSTAL_ZIP_CODE:
                return destAddress == null ? null : destAddress.getPostalZipCode();
            default:
                return null;
        }
    }
}
