/*
 * Checks that the description source from the program's context maps each kind of code (size
 * class, prepaid scope, prep type, pre-sort and product group) to its shipped English description.
 * It also checks that the entry hands back the same code it was asked for, and that an unknown
 * code yields null instead of throwing.
 */
package cpdt.client.desc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cpdt.client.TestProgram;
import cpdt.client.desc.service.DescriptionSource;
import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.PrepaidScopeCode;
import cpdt.domain.common.ProductGroupCode;
import cpdt.domain.common.SizeClassCode;

import org.junit.jupiter.api.Test;

class DescriptionSourceTest {

    @Test
    void describesTheCodesOfEachTypeFromTheShippedFile() {
        DescriptionSource source = TestProgram.bean(DescriptionSource.class);
        assertEquals("Oversized", source.getSizeClass(SizeClassCode.OS).getDescription());
        assertEquals(SizeClassCode.OS, source.getSizeClass(SizeClassCode.OS).getCode());
        assertEquals("United States", source.getPrepaidScope(new PrepaidScopeCode("USA")).getDescription());
        assertEquals("Hand delivered, local", source.getPrepType(PrepTypeCode.HDLOC).getDescription());
        assertEquals("Sorted by forward sortation area", source.getPreSort(new PreSortCode("FSA")).getDescription());
        assertEquals("Priority", source.getProductGroup(new ProductGroupCode("PRI")).getDescription());
        // An unknown pre-sort code gives null, so a caller must check the result before calling
        // getDescription on it.
        assertNull(source.getPreSort(new PreSortCode("NOPE")));
    }
}
