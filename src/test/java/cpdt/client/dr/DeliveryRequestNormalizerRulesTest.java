/*
 * Drives DeliveryRequestNormalizer against an anonymous ProductDetailsSource, which records each
 * look-up as id/category/country in lookups and answers from three fixed products. The tests then
 * check how the item type of each item specification changes. Each DR is parsed from XML with
 * category SHP and recipient country US, and every specification holds two items: the first
 * USER_SUPPLIED, the second with no type. The second test also wraps the normalizer in
 * DeliveryRequestNormalizeServiceImpl to see how the service handles a failed look-up.
 */
package cpdt.client.dr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cpdt.client.dr.service.impl.DeliveryRequestNormalizeServiceImpl;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.ItemSpecification;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.product.ProductDetails;
import cpdt.domain.product.ProductDetailsSource;
import cpdt.normalization.dr.DeliveryRequestNormalizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * The normalizer on a catalogue of our own: product PREPAID gives prepaid items, UNKNOWN is not
 * offered, PLAIN has no item type.
 */
class DeliveryRequestNormalizerRulesTest {

    /**
     * Filled by the catalogue on every look-up, in call order, so a test can see which
     * specifications were looked up.
     */
    private final List<String> lookups = new ArrayList<>();

    private final ProductDetailsSource catalogue = new ProductDetailsSource() {
        @Override
        public ProductDetails getProductDetails(ProductId id, ProductCategory category) {
            // The two-argument form delegates with a null country, which is then recorded as
            // "null".
            return getProductDetails(id, category, null);
        }

        @Override
        public ProductDetails getProductDetails(ProductId id, ProductCategory category, CountryCode country) {
            lookups.add(id + "/" + category + "/" + country);
            // UNKNOWN acts as a product that is not offered, throwing the same exception type the
            // normalizer lets through.
            if (id.toString().equals("UNKNOWN")) {
                throw new DataRetrievalFailureException("not offered");
            }
            // Only PREPAID carries an item type; every other product comes back with none.
            String itemType = id.toString().equals("PREPAID") ? "<itemType>CPC_PREPAID</itemType>" : "";
            return (ProductDetails) new JavaXMLMapper().getObject("<cpdt.domain.product.ProductDetails>" + itemType
                    + "</cpdt.domain.product.ProductDetails>");
        }
    };

    private final DeliveryRequestNormalizer normalizer = new DeliveryRequestNormalizer(catalogue);

    /**
     * Builds one specification per argument; a null argument leaves productId out entirely.
     */
    private static DeliveryRequest dr(String... products) {
        StringBuilder xml = new StringBuilder("<cpdt.domain.dr.DeliveryRequest><category><code>SHP</code></category><deliverySpecList>");
        for (String product : products) {
            xml.append("<cpdt.domain.dr.DeliverySpecification>");
            if (product != null) {
                xml.append("<productId><code>").append(product).append("</code></productId>");
            }
            xml.append("<destination><recipient><country><code>US</code></country></recipient></destination>"
                    + "<itemSpecificationList><cpdt.domain.dr.ItemSpecification><itemType>USER_SUPPLIED</itemType>"
                    + "</cpdt.domain.dr.ItemSpecification><cpdt.domain.dr.ItemSpecification/></itemSpecificationList>"
                    + "</cpdt.domain.dr.DeliverySpecification>");
        }
        return (DeliveryRequest) new JavaXMLMapper().getObject(xml.append("</deliverySpecList></cpdt.domain.dr.DeliveryRequest>").toString());
    }

    private static List<ItemType> itemTypes(DeliveryRequest dr, int spec) {
        List<ItemType> types = new ArrayList<>();
        for (ItemSpecification item : dr.getDeliverySpecList().get(spec).getItemSpecificationList()) {
            types.add(item.getItemType());
        }
        return types;
    }

    @Test
    void everyItemTakesTheItemTypeOfItsProductForTheCategoryAndDestinationCountry() {
        DeliveryRequest dr = dr("PREPAID", null, "PLAIN");
        normalizer.normalize(dr);
        // Only two look-ups occur for three specifications, with category SHP and country US taken
        // from the DR.
        assertEquals(List.of("PREPAID/SHP/US", "PLAIN/SHP/US"), lookups, "a specification without product is skipped");
        // PREPAID sets CPC_PREPAID on both items, overwriting USER_SUPPLIED and filling in the
        // item that had no type.
        assertEquals(List.of(ItemType.CPC_PREPAID, ItemType.CPC_PREPAID), itemTypes(dr, 0));
        assertEquals(Arrays.asList(ItemType.USER_SUPPLIED, null), itemTypes(dr, 1), "no product: unchanged");
        assertEquals(ItemType.USER_SUPPLIED, itemTypes(dr, 2).get(0), "a product without item type changes nothing");
        assertNull(itemTypes(dr, 2).get(1));
    }

    @Test
    void aProductNotOfferedFailsTheNormalizerAndTheServiceThenClearsTheProduct() {
        DeliveryRequest dr = dr("UNKNOWN");
        // The normalizer itself lets the catalogue's exception through.
        assertThrows(DataRetrievalFailureException.class, () -> normalizer.normalize(dr));

        DeliveryRequestNormalizeServiceImpl service = new DeliveryRequestNormalizeServiceImpl();
        service.setDeliveryRequestNormalizer(normalizer);
        // The service does not throw; it clears the product of the specification and leaves the
        // item types as they were.
        service.normalizeDr(dr);
        assertNull(dr.getDeliverySpec().getProductId());
        assertSame(ItemType.USER_SUPPLIED, itemTypes(dr, 0).get(0));
    }
}
