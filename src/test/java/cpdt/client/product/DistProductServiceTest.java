/*
 * Checks how a prepaid article, looked up by SKU with a label type and a country, resolves to its
 * product with a description and the limits of its size class. Also checks which message id comes
 * back when the article is unknown or does not take the label type.
 */
package cpdt.client.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cpdt.client.TestProgram;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.product.service.DistProductService;
import cpdt.client.product.service.PrepaidProduct;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.SizeClassCode;
import cpdt.rule.util.ApplicationMessages;

import org.junit.jupiter.api.Test;

class DistProductServiceTest {

    private final DistProductService service = TestProgram.bean(DistProductService.class);

    @Test
    void resolvesAPrepaidArticleToItsProductAndTheLimitsOfItsSizeClass() {
        // PP0001 with a full 292 label in Canada resolves to the prepaid envelope product, whose
        // limits give a maximum length of 38.
        PrepaidProduct prepaid = service.getPrepaidProduct("PP0001", CustomerLabelType.FULL_LABEL_292, CountryCode.CANADA);
        assertEquals("DOM.PP.ENV", prepaid.getCode().toString());
        assertEquals("Prepaid envelope", prepaid.getDescription());
        assertEquals(38, prepaid.getLimitations().getMaxLength().intValue());
        assertEquals(SizeClassCode.STD, service.getDistArticleDetail("PP0002").getPrepaidQualifier().getSizeClass());
    }

    @Test
    void rejectsAnUnknownArticleAndALabelTypeTheArticleDoesNotTake() {
        // An unknown SKU gives M7032 even though no label type is passed.
        assertEquals(ApplicationMessages.M7032.getMessageId(), messageOf("NO.SUCH", null));
        // PP0001 does not take NO_LABEL, giving M7033, and PP0002 does not take FULL_LABEL_292,
        // giving M7034.
        assertEquals(ApplicationMessages.M7033.getMessageId(), messageOf("PP0001", CustomerLabelType.NO_LABEL));
        assertEquals(ApplicationMessages.M7034.getMessageId(), messageOf("PP0002", CustomerLabelType.FULL_LABEL_292));
    }

    /**
     * Returns the message id of the ClientCommonException that the lookup must throw; the country
     * is always Canada.
     */
    private String messageOf(String sku, CustomerLabelType labelType) {
        return assertThrows(ClientCommonException.class,
                () -> service.getPrepaidProduct(sku, labelType, CountryCode.CANADA)).getMessageId();
    }
}
