/*
 * Queries OutletServiceImpl against fixed outlet data, in which outlet 102030 is at site 7001 and
 * outlet 104050 is at site 7002. An unknown outlet id returns a placeholder, and a null id or null
 * site returns null. A site with no outlet throws EmptyResultDataAccessException. Induction rules,
 * outlet-type descriptions and cities are read the same way, with the client locale switched and
 * restored around the description checks.
 */
package cpdt.client.outlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cpdt.client.TestProgram;
import cpdt.client.outlet.service.impl.OutletServiceImpl;
import cpdt.client.state.ClientState;
import cpdt.domain.common.Outlet;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.OutletSiteId;
import cpdt.domain.common.OutletTypeCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.geography.Region;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.outlet.InductionRule;
import cpdt.domain.outlet.InductionRuleId;
import cpdt.domain.outlet.OutletFilter;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.dao.EmptyResultDataAccessException;

class OutletServiceTest {

    private final OutletServiceImpl service = TestProgram.bean(OutletServiceImpl.class);

    @Test
    void findsAnOutletItsSiteAndTheOutletOfASite() {
        // This overload takes a date; the placeholder test below uses the overload without one.
        Outlet outlet = service.getOutletById(OutletId.getInstance("102030"), new Date());
        assertEquals(OutletId.getInstance("102030"), outlet.getCode());
        assertEquals(OutletSiteId.getInstance("7001"), outlet.getSiteId());
        assertEquals(OutletSiteId.getInstance("7002"), service.getOutletSiteId(OutletId.getInstance("104050")));
        assertEquals(OutletId.getInstance("104050"), service.getOutletIDFromSite(OutletSiteId.getInstance("7002")));
    }

    @Test
    void anUnknownOutletIsAPlaceholderAndAnEmptySiteHasNoOutlet() {
        // For an unknown id such as 999999, the placeholder's code and site id are both that id.
        Outlet placeholder = service.getOutletById(OutletId.getInstance("999999"));
        assertEquals(OutletId.getInstance("999999"), placeholder.getCode());
        assertEquals(OutletSiteId.getInstance("999999"), placeholder.getSiteId());
        assertNull(service.getOutletById(null));
        assertNull(service.getOutletIDFromSite(null));
        // Site 7999 has no outlet, so this lookup throws instead of returning null as it does for
        // a null site.
        assertThrows(EmptyResultDataAccessException.class, () -> service.getOutletIDFromSite(OutletSiteId.getInstance("7999")));
    }

    @Test
    void findsTheNearestOutletsAndTheCitiesOfAProvince() {
        // The filter holds product DOM.EP, today's deposit date and 3 pieces; the expected order
        // puts 104050 before 102030.
        OutletFilter filter = new OutletFilter();
        filter.setProductId(new ProductId("DOM.EP"));
        filter.setDepositDate(new Date());
        filter.setPieceCount(3);
        List<OutletId> nearest = service.getNearestOutlets(filter).stream().map(Outlet::getCode).collect(Collectors.toList());
        assertEquals(List.of(OutletId.getInstance("104050"), OutletId.getInstance("102030")), nearest);
        // The cities come back upper-case and in alphabetical order for the region built by
        // ontario.
        assertEquals(List.of("KANATA", "OTTAWA", "TORONTO"), service.getCitiesWithOutlets(ontario()));
    }

    @Test
    void describesAnOutletTypeInTheClientsLanguage() {
        // The description depends on the locale held by ClientState. The test switches it between
        // English and French Canada and restores the old locale in finally.
        ClientState clientState = TestProgram.bean(ClientState.class);
        Locale locale = clientState.getLocale();
        try {
            clientState.setLocale(Locale.CANADA);
            assertEquals("Processing plant", service.getOutletTypeDescription(OutletTypeCode.getInstance("PL")));
            clientState.setLocale(Locale.CANADA_FRENCH);
            assertEquals("Établissement de traitement", service.getOutletTypeDescription(OutletTypeCode.getInstance("PL")));
        } finally {
            clientState.setLocale(locale);
        }
    }

    @Test
    void listsInductionRuleTypesAndRules() {
        // The PARCEL category gives one rule type with code 11, and a null category gives both
        // types. A product with null filters gives two rules. Rule 12 exists, and rule 99 returns
        // null.
        List<InductionRuleType> parcelTypes = service.getInductionRuleTypes(ProductCategory.getInstance("PARCEL"));
        assertEquals(1, parcelTypes.size());
        assertEquals(InductionRuleId.getInstance("11"), parcelTypes.get(0).getRuleCode());
        assertEquals(2, service.getInductionRuleTypes(null).size());
        assertEquals(2, service.getInductionRulesForProduct(new ProductId("DOM.EP"), null, null, null).size());
        InductionRule rule = service.getInductionRule(InductionRuleId.getInstance("12"));
        assertEquals("Letters and flats at the plant", rule.getDescriptionEnglish());
        assertNull(service.getInductionRule(InductionRuleId.getInstance("99")));
    }

    /**
     * Builds a Region holding only the code ON by mapping XML: the root element is the class name,
     * and the code value is nested inside its code element.
     */
    static Region ontario() {
        return (Region) TestProgram.bean(JavaXMLMapper.class).getObject(
                "<cpdt.domain.geography.Region><code><code>ON</code></code></cpdt.domain.geography.Region>");
    }
}
