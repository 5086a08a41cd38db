/*
 * Drives the barcode delivery-request handler against the last used item key, which is kept as a
 * client property. The test moves that key near the end of the reserve, then handles requests
 * built from XML. Specifications without a barcode take the next key as a 16-digit zero-padded
 * barcode until the reserve runs out, after which the handler throws. A key outside the reserve
 * starts again from the first key. The property's earlier value is restored in finally, so other
 * tests see it unchanged.
 */
package cpdt.client.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cpdt.client.TestProgram;
import cpdt.client.dr.service.impl.BarcodeDrHandler;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestHandler;
import cpdt.domain.mapper.JavaXMLMapper;

import org.junit.jupiter.api.Test;

class BarcodeDrHandlerTest {

    /**
     * Builds a request whose deliverySpecList holds the given specification elements, mapped from
     * XML by JavaXMLMapper.
     */
    private static DeliveryRequest dr(String specs) {
        return (DeliveryRequest) new JavaXMLMapper().getObject(
                "<cpdt.domain.dr.DeliveryRequest><deliverySpecList>" + specs + "</deliverySpecList></cpdt.domain.dr.DeliveryRequest>");
    }

    @Test
    void givesEachSpecificationWithoutBarcodeTheNextKeyOfTheReserveUntilItIsUsedUp() {
        ClientPropertyDao properties = TestProgram.bean(ClientPropertyDao.class);
        DeliveryRequestHandler handler = TestProgram.bean("barcodeDrHandler", DeliveryRequestHandler.class);
        // Kept so that finally can put the property back, or delete it if it was unset.
        String saved = properties.get(BarcodeDrHandler.PNAME_LAST_ITEM_KEY);
        // the server's reserve: 1000 keys from 1 (client.item.key.init, client.barcode.alloc.id.multiplier)
        properties.saveOrUpdate(BarcodeDrHandler.PNAME_LAST_ITEM_KEY, "998");
        try {
            DeliveryRequest dr = dr("<cpdt.domain.dr.DeliverySpecification/><cpdt.domain.dr.DeliverySpecification>"
                    + "<reference><barcode>KEPT</barcode></reference></cpdt.domain.dr.DeliverySpecification>");
            handler.handle(dr);
            // The first specification had no barcode, so it takes key 999 padded to 16 digits, and
            // its empty item id gets the same value.
            assertEquals("0000000000000999", dr.getDeliverySpecList().get(0).getReference().getBarcode());
            assertEquals("0000000000000999", dr.getDeliverySpecList().get(0).getReference().getItemId());
            // A specification that already has a barcode keeps it and uses no key.
            assertEquals("KEPT", dr.getDeliverySpecList().get(1).getReference().getBarcode());

            DeliveryRequest last = dr("<cpdt.domain.dr.DeliverySpecification><reference><itemId>OWN</itemId></reference>"
                    + "</cpdt.domain.dr.DeliverySpecification>");
            handler.handle(last);
            // Key 1000, the last of the reserve, becomes the barcode, while the item id OWN that
            // was already set is kept.
            assertEquals("0000000000001000", last.getDeliverySpec().getReference().getBarcode());
            assertEquals("OWN", last.getDeliverySpec().getReference().getItemId());

            // After 1000 has been used, no key is left and the handler throws with message id
            // 7223.
            ClientCommonException exhausted = assertThrows(ClientCommonException.class,
                    () -> handler.handle(dr("<cpdt.domain.dr.DeliverySpecification/>")));
            assertEquals("7223", exhausted.getMessageId());

            // 5000 lies outside the reserve of 1 to 1000, so the next key handed out is 1.
            properties.saveOrUpdate(BarcodeDrHandler.PNAME_LAST_ITEM_KEY, "5000"); // left from an earlier block
            DeliveryRequest fresh = dr("<cpdt.domain.dr.DeliverySpecification/>");
            handler.handle(fresh);
            assertEquals("0000000000000001", fresh.getDeliverySpec().getReference().getBarcode());
        } finally {
            // Restoring the property keeps the other tests on the key they started with.
            if (saved == null) {
                properties.delete(BarcodeDrHandler.PNAME_LAST_ITEM_KEY);
            } else {
                properties.saveOrUpdate(BarcodeDrHandler.PNAME_LAST_ITEM_KEY, saved);
            }
        }
    }
}
