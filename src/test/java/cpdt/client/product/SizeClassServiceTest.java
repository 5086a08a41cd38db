/*
 * Checks size classes of the letter product LM.DOM: its size classes, prep types and pre-sorts,
 * and the size class calculated from length, width and thickness. calculate sets GM in the shared
 * client state for the one call and puts the previous group back afterwards. Failures are compared
 * by message id: M7149 for a missing dimension and M7150 when no class fits.
 */
package cpdt.client.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cpdt.client.TestProgram;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.product.service.PrepTypeService;
import cpdt.client.product.service.SizeClassService;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.SizeClassCode;
import cpdt.rule.util.ApplicationMessages;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class SizeClassServiceTest {

    private static final ProductId LETTER = new ProductId("LM.DOM");
    private static final ProductCategory LM = ProductCategory.getInstance("LM");

    private final SizeClassService sizeClasses = TestProgram.bean(SizeClassService.class);

    @Test
    void listsSizeClassesPrepTypesAndPreSortsOfAProduct() {
        PrepTypeService prepTypes = TestProgram.bean(PrepTypeService.class);
        // LM.DOM offers STD, then OS.
        assertEquals(List.of(SizeClassCode.STD, SizeClassCode.OS), sizeClasses.getSizeClassCodes(LETTER, LM, null));
        // OS offers the prep types HD and HDLOC, and HD offers the pre-sorts FSA and LCD.
        assertEquals(List.of(PrepTypeCode.HD, PrepTypeCode.HDLOC), prepTypes.getPrepTypeCodes(SizeClassCode.OS, LETTER, LM, null));
        assertEquals(List.of(new PreSortCode("FSA"), new PreSortCode("LCD")), prepTypes.getPreSortCodes(PrepTypeCode.HD, LETTER, LM, null));
    }

    @Test
    void calculatesTheSizeClassFromTheDimensionsInAnyOrder() {
        // The sorted dimensions must fall in a size class's bounds (inclusive).
        assertEquals(SizeClassCode.STD, calculate("0.3", "10", "20"));
        // These sort to 0.4, 15.6 and 24.5 and still fit STD, so the order of the arguments does
        // not matter.
        assertEquals(SizeClassCode.STD, calculate("15.6", "0.4", "24.5"));
        // Sorted to 1, 20 and 30, these exceed STD and fall in OS.
        assertEquals(SizeClassCode.OS, calculate("30", "1", "20"));
    }

    @Test
    void prefersTheSizeClassWithTheLargestVolumeWhenSeveralFit() {
        // 0.5 thick fits both STD (max 0.5) and OS (min 0.5).
        assertEquals(SizeClassCode.OS, calculate("24.5", "15.6", "0.5"));
    }

    @Test
    void failsWhenADimensionIsMissingOrNothingFits() {
        // A missing width gives M7149 rather than a size check failure.
        assertEquals(ApplicationMessages.M7149.getMessageId(), failure("20", null, "1"));
        // Over OS's dimension sum (38 + 27 + 1 = 66 > 60), its girth (36 + 2 * 23.5 = 83 > 80), and
        // too long for any size class.
        assertEquals(ApplicationMessages.M7150.getMessageId(), failure("38", "27", "1"));
        // Here the sum 36 + 22 + 1.5 = 59.5 stays under 60, so only the girth of 83 rules OS out.
        assertEquals(ApplicationMessages.M7150.getMessageId(), failure("36", "22", "1.5"));
        assertEquals(ApplicationMessages.M7150.getMessageId(), failure("40", "20", "1"));
    }

    /** The calculation looks the product up by the client's category group: a mail group here. */
    private SizeClassCode calculate(String length, String width, String thickness) {
        // ClientState is a shared bean, so changing its group here is what the service sees during
        // the call.
        ClientState clientState = TestProgram.bean(ClientState.class);
        CategoryGroupCode group = clientState.getCategoryGroupCode();
        clientState.setCategoryGroupCode(CategoryGroupCode.getInstance("GM"));
        try {
            return sizeClasses.calculateSizeClass(LETTER, null, decimal(length), decimal(width), decimal(thickness));
        } finally {
            // Putting the group back keeps GM from leaking into other tests that use the same
            // bean.
            clientState.setCategoryGroupCode(group);
        }
    }

    /**
     * Returns the message id of the ClientCommonException that the calculation must throw.
     */
    private String failure(String length, String width, String thickness) {
        return assertThrows(ClientCommonException.class, () -> calculate(length, width, thickness)).getMessageId();
    }

    private static BigDecimal decimal(String value) {
        // A null stays null, so a missing dimension reaches the service as null.
        return value == null ? null : new BigDecimal(value);
    }
}
