package cpdt.client.currency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import cpdt.client.TestProgram;
import cpdt.client.barcodegroup.dao.BarcodeProductFamilyDao;
import cpdt.domain.common.ThirdPartyVendorService;
import cpdt.domain.currency.CurrencySource;
import cpdt.domain.product.ProductFamily;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Currencies, third-party vendors and barcode groups: ship reference data. */
class ReferenceListsTest {

    @Test
    void readsCurrenciesVendorsAndTheBarcodeGroupOfAProductFamily() {
        assertNotNull(TestProgram.bean(CurrencySource.class).getCurrencies(Locale.CANADA_FRENCH));
        assertEquals(2, TestProgram.bean(ThirdPartyVendorService.class).getThirdPartyVendors().size());
        BarcodeProductFamilyDao barcodes = TestProgram.bean(BarcodeProductFamilyDao.class);
        assertEquals("BG01", barcodes.getBarcodeGroup(ProductFamily.getInstance("DOM")).toString());
        assertNull(barcodes.getBarcodeGroup(ProductFamily.getInstance("NONE")));
    }
}
