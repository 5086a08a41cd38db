package cpdt.domain.validation;

import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.Message;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.DeliverySpecificationType;
import cpdt.domain.dr.ItemSpecification;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.MessageIdentifier;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks that a delivery request carries the data it cannot be shipped without. Problems are
 * recorded as the request's messages, never thrown; the save path turns a request with messages
 * into REJECTED.
 */
public class DeliveryRequestValidator {

    private static final String ERROR = "ERROR";

    /**
     * Adds an ERROR message for each kind of missing property (one per message id) to the
     * request's messages. Messages already on the request are kept.
     */
    public void validate(DeliveryRequest dr) {
        for (MessageIdentifier problem : new LinkedHashSet<MessageIdentifier>(findMissing(dr).values())) {
            dr.getMessages().add(new Message(problem.getMessageId(), ERROR));
        }
    }

    /**
     * The property paths (e.g. "deliverySpecList[0].productId") of the mandatory properties the
     * request lacks, in check order; empty when nothing is missing.
     */
    public Set<String> getMandatoryProperties(DeliveryRequest dr) {
        return new LinkedHashSet<String>(findMissing(dr).keySet());
    }

    private Map<String, MessageIdentifier> findMissing(DeliveryRequest dr) {
        Map<String, MessageIdentifier> missing = new LinkedHashMap<String, MessageIdentifier>();
        if (dr.getSettlementDetails().getPaidByCustomer() == null) {
            missing.put("settlementDetails.paidByCustomer", ApplicationMessages.PAYER_MISSING);
        }
        List<DeliverySpecification> specs = dr.getDeliverySpecList();
        if (specs.isEmpty()) {
            missing.put("deliverySpecList", ApplicationMessages.DELIVERY_SPEC_MISSING);
        }
        for (int i = 0; i < specs.size(); i++) {
            DeliverySpecification ds = specs.get(i);
            // SERP specifications are not entered by the user (copies drop them), so they are
            // not checked.
            if (ds == null || DeliverySpecificationType.SERP.equals(ds.getType())) {
                continue;
            }
            checkSpec(ds, "deliverySpecList[" + i + "].", missing);
        }
        return missing;
    }

    private void checkSpec(DeliverySpecification ds, String path, Map<String, MessageIdentifier> missing) {
        if (ds.getProductId() == null) {
            missing.put(path + "productId", ApplicationMessages.PRODUCT_MISSING);
        }
        MailingAddress recipient = ds.getDestination() == null ? null : ds.getDestination().getRecipient();
        String recipientPath = path + "destination.recipient";
        if (recipient == null) {
            missing.put(recipientPath, ApplicationMessages.ADDRESS_MISSING);
        } else {
            if (isBlank(recipient.getAddress1())) {
                missing.put(recipientPath + ".address1", ApplicationMessages.ADDRESS_MISSING);
            }
            if (isBlank(recipient.getCity())) {
                missing.put(recipientPath + ".city", ApplicationMessages.ADDRESS_MISSING);
            }
            if (recipient.getCountry() == null) {
                missing.put(recipientPath + ".country", ApplicationMessages.COUNTRY_CODE_MISSING);
            }
        }
        List<ItemSpecification> items = ds.getItemSpecificationList();
        if (items.isEmpty()) {
            missing.put(path + "itemSpecificationList", ApplicationMessages.ITEM_SPEC_MISSING);
        }
        for (int j = 0; j < items.size(); j++) {
            ItemSpecification item = items.get(j);
            String itemPath = path + "itemSpecificationList[" + j + "]";
            if (item == null) {
                missing.put(itemPath, ApplicationMessages.ITEM_SPEC_MISSING);
                continue;
            }
            // A quantity below one or a weight of zero counts as not entered.
            if (item.getQuantity() == null || item.getQuantity().intValue() < 1) {
                missing.put(itemPath + ".quantity", ApplicationMessages.QUANTITY_MISSING);
            }
            BigDecimal weight = item.getPhysicalCharacteristics().getWeight();
            if (weight == null || weight.signum() <= 0) {
                missing.put(itemPath + ".physicalCharacteristics.weight", ApplicationMessages.WEIGHT_MISSING);
            }
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
