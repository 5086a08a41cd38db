/*
 * Exercises DROptionProcessorImpl on its own, against an option catalogue filled in the
 * constructor and a product P parsed from XML, both served through a dynamic proxy of
 * ProductService. The tests either let processOptions edit a set of selected options and report
 * whether it changed anything, or read getOptionStates, and then compare the result with what the
 * catalogue's rules imply. The proxy reads the details map at each call, so every option the
 * constructor registers is visible to the processor.
 */
package cpdt.client.dr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.dr.service.OptionState;
import cpdt.client.dr.service.impl.DROptionProcessorImpl;
import cpdt.client.product.service.ProductService;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.dr.Option;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.product.OptionDetails;
import cpdt.domain.product.ProductDetails;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The option rules on a catalogue of our own: A needs B, C excludes D, E (an item option) needs F,
 * G excludes F, M is mandatory, X is not offered with the product P.
 */
class DROptionProcessorRulesTest {

    /**
     * The category passed as the last argument of every call to the processor.
     */
    private static final ProductCategory SHP = ProductCategory.getInstance("SHP");
    private static final ProductId P = new ProductId("P");
    /**
     * The country of the shared process helper; two tests pass null here instead, to show that a
     * missing country clears the selection and yields no states.
     */
    private static final CountryCode CA = CountryCode.CANADA;
    /**
     * Parses hand-built XML whose element names are the fully qualified class names, giving
     * OptionDetails and ProductDetails without any server.
     */
    private static final JavaXMLMapper XML = new JavaXMLMapper();

    private final Map<OptionCode, OptionDetails> details = new HashMap<>();
    /**
     * The proxy handler reads details only when the processor calls it, not when the proxy is
     * made, so the options added by the constructor body below are seen.
     */
    private final DROptionProcessorImpl processor = new DROptionProcessorImpl(productService());

    DROptionProcessorRulesTest() {
        option("A", "B", null);
        option("B", null, null);
        option("C", null, "D");
        option("D", null, null);
        option("E", "F", null);
        option("F", null, null);
        option("G", null, "F");
        // These options have no prerequisite and no conflict; each of them except X also appears
        // on product P.
        for (String code : new String[] {"M", "X", "COD", "HFP", "D2PO"}) {
            option(code, null, null);
        }
    }

    /**
     * Registers one OptionDetails under its code, with at most one prerequisite and one conflict.
     * For example, option("A", "B", null) yields code A whose preRequisiteOptionCodes hold B and
     * which has no conflictingOptionCodes element at all.
     */
    private void option(String code, String prerequisite, String conflict) {
        details.put(OptionCode.getInstance(code), (OptionDetails) XML.getObject("<cpdt.domain.product.OptionDetails>"
                + codeElement("code", code) + codes("preRequisiteOptionCodes", prerequisite)
                + codes("conflictingOptionCodes", conflict) + "</cpdt.domain.product.OptionDetails>"));
    }

    private static String codeElement(String element, String code) {
        return "<" + element + "><code>" + code + "</code></" + element + ">";
    }

    /**
     * A null code gives an empty string, so the list element is left out rather than written
     * empty.
     */
    private static String codes(String element, String code) {
        return code == null ? "" : "<" + element + ">" + codeElement("cpdt.domain.common.OptionCode", code) + "</" + element + ">";
    }

    /**
     * The related argument is raw XML inserted as is; an empty string means the option has no
     * related options.
     */
    private static String productOption(String code, boolean mandatory, String related) {
        return "<cpdt.domain.product.ProductOption>" + codeElement("optionCode", code) + "<mandatory>" + mandatory
                + "</mandatory>" + related + "</cpdt.domain.product.ProductOption>";
    }

    /**
     * Builds P afresh on each call. A carries a related option B that is mandatory, with parent
     * value 100 and operator ">" (written &gt; in the XML). B, C, D, COD, D2PO, F and G are
     * optional product options, M is a mandatory product option, and HFP and E are item options. X
     * appears nowhere, so it is not offered with P.
     */
    private static ProductDetails productP() {
        StringBuilder xml = new StringBuilder("<cpdt.domain.product.ProductDetails><productOptions>");
        xml.append(productOption("A", false, "<relatedOptions><cpdt.domain.product.RelatedOption>" + codeElement("optionCode", "B")
                + "<mandatory>true</mandatory><parentValue>100</parentValue><operator>&gt;</operator>"
                + "</cpdt.domain.product.RelatedOption></relatedOptions>"));
        for (String code : new String[] {"B", "C", "D", "COD", "D2PO", "F", "G"}) {
            xml.append(productOption(code, false, ""));
        }
        xml.append(productOption("M", true, ""));
        xml.append("</productOptions><itemOptions>").append(productOption("HFP", false, "")).append(productOption("E", false, ""));
        return (ProductDetails) XML.getObject(xml.append("</itemOptions></cpdt.domain.product.ProductDetails>").toString());
    }

    /** Answers the four look-ups the processor makes: every option is offered in Canada. */
    private ProductService productService() {
        // Only three method names get an answer. getOptionDetails looks the option up by its
        // second argument, and getProductDetails ignores its arguments. Any other call throws
        // UnsupportedOperationException naming the method, so a test fails if the processor starts
        // using another look-up.
        return (ProductService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProductService.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAllOptionDetails":
                            return details.values();
                        case "getOptionDetails":
                            return details.get(args[1]);
                        case "getProductDetails":
                            return productP();
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /**
     * Returns a new mutable set, since processOptions adds options to and removes them from the
     * set it is given.
     */
    private static Set<Option> options(String... codes) {
        Set<Option> options = new HashSet<>();
        for (String code : codes) {
            options.add(new Option(OptionCode.getInstance(code)));
        }
        return options;
    }

    /**
     * Fixes product P and country CA, and passes null for the second and fifth arguments; the
     * result is true when the set was changed.
     */
    private boolean process(Set<Option> options, CustomerLabelType label, ItemType itemType) {
        return processor.processOptions(options, null, P, CA, null, label, itemType, SHP);
    }

    @Test
    void addsMandatoryAndIncludedOptionsAndRemovesConflictingAndUnofferedOnes() {
        // Traced: A brings its prerequisite B, C excludes D so D goes, X is not offered with P so
        // it goes, and M is mandatory so it is added, leaving A, B, C and M.
        Set<Option> options = options("A", "C", "D", "X");
        assertTrue(process(options, CustomerLabelType.NO_LABEL, null));
        assertEquals(options("A", "B", "C", "M"), options);
        // A second pass over a set that already keeps every rule must report no change.
        assertFalse(process(options, CustomerLabelType.NO_LABEL, null), "nothing left to change");
    }

    @Test
    void anOptionGoesWhenItsOfferedPrerequisiteIsNotSelected() {
        // E is an item option that needs F, and F is offered but not selected, so E is removed; G
        // excludes F, not E, so G stays, and M is added as always.
        Set<Option> options = options("E", "G");
        process(options, CustomerLabelType.NO_LABEL, null);
        assertEquals(options("G", "M"), options);
    }

    @Test
    void cashOnDeliveryBringsHoldForPickupUnlessItemOptionsAreOffForPrepaidItems() {
        // Selecting COD adds the item option HFP when the item type is null.
        Set<Option> options = options("COD");
        process(options, CustomerLabelType.NO_LABEL, null);
        assertEquals(options("COD", "HFP", "M"), options);

        // With CPC_PREPAID items the item options are switched off: HFP is not added and the item
        // option E is removed, while COD stays.
        options = options("COD", "E");
        process(options, CustomerLabelType.NO_LABEL, ItemType.CPC_PREPAID);
        assertEquals(options("COD", "M"), options);
    }

    @Test
    void deliverToPostOfficeOnlyWithoutACustomerLabelAndNoCountryClearsAll() {
        // A full customer label drops D2PO, while no label keeps it.
        Set<Option> options = options("D2PO");
        process(options, CustomerLabelType.FULL_LABEL_292, null);
        assertEquals(options("M"), options);
        options = options("D2PO");
        process(options, CustomerLabelType.NO_LABEL, null);
        assertEquals(options("D2PO", "M"), options);

        // A null country empties the whole selection and counts as a change.
        assertTrue(processor.processOptions(options, null, P, null, null, CustomerLabelType.NO_LABEL, null, SHP));
        assertTrue(options.isEmpty());
        // A null set is a no-op that reports no change.
        assertFalse(processor.processOptions(null, null, P, CA, null, CustomerLabelType.NO_LABEL, null, SHP));
    }

    @Test
    void optionStatesLockUnofferedMandatoryIncludedAndRequiredOptionsAndCarryRelations() {
        Map<OptionCode, OptionState> states = new HashMap<>();
        // States come back for every option in the catalogue, including X, which P does not offer.
        for (OptionState state : processor.getOptionStates(options("A", "B"), P, CA, null, CustomerLabelType.NO_LABEL, null, SHP)) {
            states.put(state.getOptionCode(), state);
        }
        assertEquals(details.keySet(), states.keySet());
        assertFalse(states.get(OptionCode.getInstance("X")).isAllowChangeSelection(), "not offered with P");
        assertFalse(states.get(OptionCode.getInstance("M")).isAllowChangeSelection(), "mandatory");
        // B is locked because the selected A needs it, even though P lists B as optional.
        assertFalse(states.get(OptionCode.getInstance("B")).isAllowChangeSelection(), "needed by the selected A");
        assertTrue(states.get(OptionCode.getInstance("A")).isAllowChangeSelection());
        // B also carries the relation from P's RelatedOption under A: parent A, mandatory, parent
        // value 100 and operator ">".
        OptionState b = states.get(OptionCode.getInstance("B"));
        assertEquals(OptionCode.getInstance("A"), b.getParentOptionCode());
        assertTrue(b.isMandatory());
        assertEquals(new BigDecimal("100"), b.getParentValue());
        assertEquals(">", b.getOperator());

        // Without a country there are no states at all.
        assertTrue(processor.getOptionStates(options("A"), P, null, null, CustomerLabelType.NO_LABEL, null, SHP).isEmpty());
    }
}
