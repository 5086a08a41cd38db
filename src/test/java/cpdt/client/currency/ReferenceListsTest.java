/*
 * Reads ship reference data from program beans: the currency list for a Canadian French locale,
 * the third-party vendor list, and the barcode group that a product family maps to. The currency
 * order is fixed, CAD before USD. A family without a group gives null rather than an exception.
 */
package cpdt.client.currency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cpdt.client.TestProgram;
import cpdt.client.barcodegroup.dao.BarcodeProductFamilyDao;
import cpdt.domain.common.ThirdPartyVendor;
import cpdt.domain.common.ThirdPartyVendorService;
import cpdt.domain.currency.CurrencySource;
import cpdt.domain.product.ProductFamily;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Currencies, third-party vendors and barcode groups: ship reference data. */
class ReferenceListsTest {

    @Test
    void readsCurrenciesVendorsAndTheBarcodeGroupOfAProductFamily() {
        assertEquals(List.of(Currency.getInstance("CAD"), Currency.getInstance("USD")),
                TestProgram.bean(CurrencySource.class).getCurrencies(Locale.CANADA_FRENCH).getCurrencies());
        List<ThirdPartyVendor> vendors = TestProgram.bean(ThirdPartyVendorService.class).getThirdPartyVendors();
        assertEquals(2, vendors.size());
        // A vendor id is a ten-digit string and sits beside a short carrier code.
        assertEquals("0009000002", vendors.get(1).getId().toString());
        assertEquals("FEDEX", vendors.get(1).getCode());
        BarcodeProductFamilyDao barcodes = TestProgram.bean(BarcodeProductFamilyDao.class);
        assertEquals("BG01", barcodes.getBarcodeGroup(ProductFamily.getInstance("DOM")).toString());
        assertNull(barcodes.getBarcodeGroup(ProductFamily.getInstance("NONE")));
    }
}
