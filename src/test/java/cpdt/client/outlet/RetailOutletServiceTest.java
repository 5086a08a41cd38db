/*
 * Checks the retail outlet service, taken from the shared test program, against its outlet data:
 * lookup by id, filtering by postal code, province and city, and the list of cities that have
 * outlets. Each filter case builds an OutletFilter through filter and reduces the result to code
 * strings through codes, so expected values are plain lists compared in order.
 */
package cpdt.client.outlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cpdt.client.TestProgram;
import cpdt.client.outlet.service.RetailOutletService;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.RegionCode;
import cpdt.domain.common.RetailOutlet;
import cpdt.domain.outlet.OutletFilter;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.dao.EmptyResultDataAccessException;

class RetailOutletServiceTest {

    private final RetailOutletService service = TestProgram.bean(RetailOutletService.class);

    @Test
    void findsRetailOutletsByIdPostalCodeAndCity() {
        // The short id "12345" finds the outlet whose code reads "0012345".
        assertEquals(OutletId.getInstance("0012345"), service.getOutlet(OutletId.getInstance("12345")).getCode());
        // A lowercase postal code with its space still finds outlet 0012345.
        assertEquals(List.of("0012345"), codes(filter("k1p 5a0", null, null)));
        // The province code used for the cities comes from OutletServiceTest.ontario() in the same
        // package.
        assertEquals(List.of("OTTAWA", "TORONTO"), service.getCitiesWithOutlets(OutletServiceTest.ontario()));
    }

    @Test
    void aBareFsaGivesItsOutletsAndProvinceWithCityComesNext() {
        // With the area prefix "K1P" given, its outlets come back even though a province and a
        // different city are also set.
        assertEquals(List.of("0012345", "0012346"), codes(filter("K1P", "ON", "Toronto")));
        // A blank postal code counts as absent, and " toronto " still matches Toronto despite its
        // spaces and case.
        assertEquals(List.of("0054321"), codes(filter(" ", "ON", " toronto ")));
        // A province with no city and no postal code gives an empty list, not every outlet of the
        // province.
        assertEquals(List.of(), codes(filter(null, "ON", null)));
        assertEquals(List.of(), codes(filter("K1P 9Z9", null, null)));
        // An unknown id throws Spring's EmptyResultDataAccessException rather than returning null.
        assertThrows(EmptyResultDataAccessException.class, () -> service.getOutlet(OutletId.getInstance("777")));
    }

    private List<String> codes(OutletFilter filter) {
        // String.valueOf turns each code into text so the lists compare as strings.
        return service.getOutlets(filter).stream().map(RetailOutlet::getCode).map(String::valueOf).collect(Collectors.toList());
    }

    /**
     * A null argument leaves its filter field null instead of building a PostalCode or RegionCode
     * from null.
     */
    private static OutletFilter filter(String postalCode, String province, String city) {
        OutletFilter filter = new OutletFilter();
        filter.setPostalCode(postalCode == null ? null : new PostalCode(postalCode));
        filter.setProvinceCode(province == null ? null : RegionCode.getInstance(province));
        filter.setCity(city);
        return filter;
    }
}
