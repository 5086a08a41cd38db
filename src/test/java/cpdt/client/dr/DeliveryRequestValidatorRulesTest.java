/*
 * Checks DeliveryRequestValidator on DRs parsed from XML. validate appends one message per kind of
 * problem to the DR's messages, and getMandatoryProperties returns the paths of the missing
 * values, indexed as in deliverySpecList[0]. PAYER and RECIPIENT are complete XML fragments for
 * the payer and the recipient, and item builds one item specification with the given quantity and
 * weight.
 */
package cpdt.client.dr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.domain.common.Message;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.validation.DeliveryRequestValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DeliveryRequestValidatorRulesTest {

    private static final String PAYER = "<settlementDetails><paidByCustomer><code>0001234567</code></paidByCustomer></settlementDetails>";
    private static final String RECIPIENT = "<destination><recipient><address1>1 Main St</address1><city>Ottawa</city>"
            + "<country><code>CA</code></country></recipient></destination>";

    private final DeliveryRequestValidator validator = new DeliveryRequestValidator();

    /**
     * The settlement XML goes after the specification list; an empty string leaves the settlement
     * details out.
     */
    private static DeliveryRequest dr(String settlement, String... specs) {
        StringBuilder xml = new StringBuilder("<cpdt.domain.dr.DeliveryRequest><deliverySpecList>");
        for (String spec : specs) {
            xml.append("<cpdt.domain.dr.DeliverySpecification>").append(spec).append("</cpdt.domain.dr.DeliverySpecification>");
        }
        xml.append("</deliverySpecList>").append(settlement).append("</cpdt.domain.dr.DeliveryRequest>");
        return (DeliveryRequest) new JavaXMLMapper().getObject(xml.toString());
    }

    private static String item(String quantity, String weight) {
        return "<itemSpecificationList><cpdt.domain.dr.ItemSpecification><quantity>" + quantity + "</quantity>"
                + "<physicalCharacteristics><weight>" + weight + "</weight></physicalCharacteristics>"
                + "</cpdt.domain.dr.ItemSpecification></itemSpecificationList>";
    }

    private static List<String> messageIds(DeliveryRequest dr) {
        List<String> ids = new ArrayList<>();
        for (Message message : dr.getMessages()) {
            ids.add(message.getMessageId());
        }
        return ids;
    }

    @Test
    void aCompleteRequestPassesAndSerpSpecificationsAreNotChecked() {
        // The second specification is typed SERP and has nothing else, yet no message results,
        // because SERP specifications are not checked.
        DeliveryRequest dr = dr(PAYER, "<type>DELIVERY</type><productId><code>DOM.EP</code></productId>" + RECIPIENT + item("1", "0.5"),
                "<type>SERP</type>");
        validator.validate(dr);
        assertFalse(dr.hasMessages());
        assertTrue(validator.getMandatoryProperties(dr).isEmpty());
    }

    @Test
    void eachMissingPropertyIsListedByPathAndEachKindIsReportedOnce() {
        // A blank address1 counts as missing, like the absent city and country.
        DeliveryRequest dr = dr("", "<destination><recipient><address1> </address1></recipient></destination>");
        // Each missing value gets its own path, including address1 and city separately.
        assertEquals(Set.of("settlementDetails.paidByCustomer", "deliverySpecList[0].productId",
                "deliverySpecList[0].destination.recipient.address1", "deliverySpecList[0].destination.recipient.city",
                "deliverySpecList[0].destination.recipient.country", "deliverySpecList[0].itemSpecificationList"),
                validator.getMandatoryProperties(dr));
        validator.validate(dr);
        // The messages follow in this order: payer, product, address (once for address1 and city),
        // country and item specification.
        assertEquals(List.of("PAYER_MISSING", "PRODUCT_MISSING", "ADDRESS_MISSING", "COUNTRY_CODE_MISSING", "ITEM_SPEC_MISSING"),
                messageIds(dr));
        assertEquals("ERROR", dr.getMessages().get(0).getCategory());
    }

    @Test
    void noSpecificationNoRecipientAndZeroQuantityOrWeightAreMissingAndEarlierMessagesStay() {
        // A DR with no specification at all yields only the deliverySpecList path.
        assertEquals(Set.of("deliverySpecList"), validator.getMandatoryProperties(dr(PAYER)));

        // A quantity and a weight of 0 count as missing, and a specification with no destination
        // lacks its recipient.
        DeliveryRequest dr = dr(PAYER, "<productId><code>DOM.EP</code></productId>" + item("0", "0"));
        dr.getMessages().add(new Message("EARLIER", "ERROR"));
        validator.validate(dr);
        // Messages added before validate stay first, and the new ones are appended after them.
        assertEquals(List.of("EARLIER", "ADDRESS_MISSING", "QUANTITY_MISSING", "WEIGHT_MISSING"), messageIds(dr));
        assertTrue(validator.getMandatoryProperties(dr).contains("deliverySpecList[0].destination.recipient"));
    }
}
