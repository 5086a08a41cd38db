/*
 * Checks the mapping between product categories and category groups. Each category maps to one
 * group, a group lists its categories in a fixed order, and unknown or null input throws
 * IllegalArgumentException.
 */
package cpdt.client.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cpdt.client.TestProgram;
import cpdt.client.product.service.CategoryGroupService;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ProductCategory;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CategoryGroupServiceTest {

    private final CategoryGroupService service = TestProgram.bean(CategoryGroupService.class);

    @Test
    void mapsCategoriesToTheirGroups() {
        // OSS belongs to group SHP and LM to GM, while ARET maps to a group with the same code.
        assertEquals("SHP", service.getCategoryGroup(ProductCategory.getInstance("OSS")).toString());
        assertEquals("GM", service.getCategoryGroup(ProductCategory.getInstance("LM")).toString());
        assertEquals("ARET", service.getCategoryGroup(ProductCategory.getInstance("ARET")).toString());
    }

    @Test
    void listsTheCategoriesOfAGroupInTheirOrder() {
        // The lists are compared as given, so the categories must come back in their defined
        // order, not sorted.
        assertEquals(List.of("AA", "LM", "IILM", "PUB", "UA"), categories("GM"));
        assertEquals(List.of("SHP", "OSS"), categories("SHP"));
        assertEquals(List.of("FM"), categories("FM"));
    }

    @Test
    void rejectsAnUnknownCategoryOrGroup() {
        assertThrows(IllegalArgumentException.class, () -> service.getCategoryGroup(ProductCategory.getInstance("XX")));
        // OSS is a category but not a group, so asking for its categories fails; a null group
        // fails the same way instead of giving an empty list.
        assertThrows(IllegalArgumentException.class, () -> service.getProductCategories(CategoryGroupCode.getInstance("OSS")));
        assertThrows(IllegalArgumentException.class, () -> service.getProductCategories(null));
    }

    /**
     * Lists the categories of the group as strings, in the order returned.
     */
    private List<String> categories(String group) {
        return service.getProductCategories(CategoryGroupCode.getInstance(group)).stream()
                .map(ProductCategory::toString).collect(Collectors.toList());
    }
}
