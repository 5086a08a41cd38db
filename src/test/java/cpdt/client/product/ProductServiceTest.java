/*
 * Checks product and option lookups through ProductService and, for methods outside that
 * interface, through its implementation bean. It covers product lists per category, country and
 * contract, return products, availability by country, details with a fallback from contract to
 * country, limitations, option lists filtered by label type, and the mode and customs checks.
 * Lists are compared in the order the service returns them.
 */
package cpdt.client.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.product.service.ProductService;
import cpdt.client.product.service.impl.ProductServiceImpl;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.product.OptionDetails;
import cpdt.domain.product.Product;
import cpdt.domain.product.ProductSource;
import cpdt.rule.util.RuleConstants;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataRetrievalFailureException;

class ProductServiceTest {

    private static final ProductCategory SHP = ProductCategory.getInstance("SHP");
    private static final ProductCategory LM = ProductCategory.getInstance("LM");
    private static final ProductId DOM_EP = new ProductId("DOM.EP");
    /**
     * CONTRACT has its own product details; OTHER_CONTRACT has none, so lookups with it fall back
     * to the country's values.
     */
    private static final ContractId CONTRACT = ContractId.getInstance("0040000001");
    private static final ContractId OTHER_CONTRACT = ContractId.getInstance("0049999999");

    private final ProductService service = TestProgram.bean(ProductService.class);

    @Test
    void listsTheProductsOfACategoryFromTheShipOrMailService() throws Exception {
        // The test name says SHP products come from the ship service and LM products from the mail
        // service.
        assertEquals(List.of("DOM.RP", "DOM.EP", "DOM.PRI"), ids(service.getProducts(SHP, CountryCode.CANADA, CONTRACT)));
        assertEquals(List.of("LM.DOM", "LM.USA"), ids(service.getProducts(LM)));
        assertEquals("Expedited parcel", service.getProduct(DOM_EP).getDescription());
        // Of the SHP products, only DOM.RP is offered as a return product.
        assertEquals(List.of("DOM.RP"), ids(service.getReturnProducts(SHP)));
        assertTrue(service.isAvailableForCountry(SHP, new ProductId("USA.EP"), CountryCode.USA, CONTRACT));
        // USA.EP is available for the USA under the contract, while DOM.EP is not.
        assertFalse(service.isAvailableForCountry(SHP, DOM_EP, CountryCode.USA, CONTRACT));
    }

    @Test
    void prepaidProductsAreAskedForWithoutAContractToo() throws Exception {
        CountryCode france = CountryCode.getInstance("FR");
        // With no contract, prepaid products are still listed: France gets INT.XP and the prepaid
        // INT.PP.ENV.
        assertEquals(List.of("INT.XP", "INT.PP.ENV"), ids(TestProgram.bean(ProductSource.class).getAllIncludePrepaid(SHP, france, null, null)));
        // The availability check also works with a null contract.
        assertTrue(service.isAvailableForCountry(SHP, new ProductId("INT.PP.ENV"), france, null));
    }

    @Test
    void readsProductDetailsByContractFallingBackToTheCountryAndLimitations() {
        // CONTRACT gives the maximum length 100. OTHER_CONTRACT falls back to 200, the Canadian
        // value that getLimitations also returns below.
        assertEquals(100, service.getProductDetails(DOM_EP, SHP, CountryCode.CANADA, CONTRACT).getLimitations().getMaxLength().intValue());
        assertEquals(200, service.getProductDetails(DOM_EP, SHP, CountryCode.CANADA, OTHER_CONTRACT).getLimitations().getMaxLength().intValue());
        assertEquals(ItemType.USER_SUPPLIED, service.getProductDetails(DOM_EP).getItemType());
        // An unknown product id throws DataRetrievalFailureException instead of returning null.
        assertThrows(DataRetrievalFailureException.class, () -> service.getProductDetails(new ProductId("NO.SUCH")));

        ProductServiceImpl impl = TestProgram.bean(ProductServiceImpl.class);
        assertEquals(200, impl.getLimitations(DOM_EP, CountryCode.CANADA).getMaxLength().intValue());
        // getProductLimitations returns a list, and its first entry has a maximum girth of 300.
        assertEquals(300, impl.getProductLimitations(DOM_EP, CountryCode.CANADA).get(0).getMaxGirth().intValue());
    }

    @Test
    void fetchesTheOptionsOfACategoryAndOneOption() {
        // SHP in Canada has four options in this order, while LM has only REG.
        assertEquals(List.of("DC", "SO", "HFP", "RTS"), codes(service.getAllOptionDetails(SHP, CountryCode.CANADA)));
        assertEquals(List.of("REG"), codes(service.getAllOptionDetails(LM)));
        OptionDetails hfp = service.getOptionDetails(OptionCode.getInstance("HFP"));
        assertEquals("HFP", hfp.getCode().toString());
    }

    @Test
    void aFullLabelDropsTheOptionsMandatoryOnTheLabelAndTheDeliveryInstructions() {
        // No codes are served for the contract, so the codes come from the retry without it.
        assertEquals(List.of("DC"), codes(service.getAllOptionDetails(SHP, CountryCode.CANADA, CONTRACT, CustomerLabelType.FULL_LABEL_292)));
        // NO_LABEL and a null label type drop nothing, so all four options remain.
        assertEquals(List.of("DC", "SO", "HFP", "RTS"), codes(service.getAllOptionDetails(SHP, CountryCode.CANADA, CONTRACT, CustomerLabelType.NO_LABEL)));
        assertEquals(List.of("DC", "SO", "HFP", "RTS"), codes(service.getAllOptionDetails(SHP, CountryCode.CANADA, CONTRACT, null)));
    }

    @Test
    void checksModeValidityCustomsClearanceAndDeliveredTonight() {
        // Mode 2 rejects an international product for the set INT and US, while mode 3 accepts one
        // for INT alone.
        assertFalse(service.isIntlProductValidForMode2(Set.of(RuleConstants.INT, RuleConstants.US)));
        assertTrue(service.isIntlProductValidForMode3(Set.of(RuleConstants.INT)));
        // For US products the results swap: mode 3 rejects FAM_USA_SP and mode 2 accepts INT.
        assertFalse(service.isUSProductValidForMode3(Set.of(RuleConstants.FAM_USA_SP)));
        assertTrue(service.isUSProductValidForMode2(Set.of(RuleConstants.INT)));

        ProductServiceImpl impl = TestProgram.bean(ProductServiceImpl.class);
        // USA.EP counts as commercially customs cleared in SHP, and DOM.EP does not.
        assertTrue(impl.isCommercialCustomsCleared(SHP, new ProductId("USA.EP")));
        assertFalse(impl.isCommercialCustomsCleared(SHP, DOM_EP));
        // Delivered tonight is available between these two postal codes.
        assertTrue(impl.isDeliveredTonightAvailable(new PostalCode("K1A 0B1"), new PostalCode("K1A 0A6")));
    }

    /**
     * Both helpers keep the service's order so the lists can be compared directly.
     */
    private static List<String> ids(Collection<Product> products) {
        return products.stream().map(p -> p.getId().toString()).collect(Collectors.toList());
    }

    private static List<String> codes(Collection<OptionDetails> options) {
        return options.stream().map(o -> o.getCode().toString()).collect(Collectors.toList());
    }
}
