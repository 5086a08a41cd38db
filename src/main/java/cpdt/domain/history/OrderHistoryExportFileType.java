package cpdt.domain.history;

import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.shipping.ShippingConst;

/**
 * The files of an order history export. The id (the constant's name) names the file type on the
 * wire (the "filetypes" query parameter and the id line of each block of the server's answer).
 */
public enum OrderHistoryExportFileType {
    /** Manifest items of shipping orders. */
    ManifestItems(false, true),
    /** Statement of mailing items of mail orders. */
    SOM(false, false);

    private final boolean largeFile;
    private final boolean shipping;

    OrderHistoryExportFileType(boolean largeFile, boolean shipping) {
        this.largeFile = largeFile;
        this.shipping = shipping;
    }

    public String getId() {
        return name();
    }

    /**
     * Large types are exported one type per call, in chunks of order numbers.
     */
    public boolean isLargeFile() {
        return largeFile;
    }

    /**
     * ManifestItems belongs to the shipping category groups, SOM to the others.
     */
    public boolean appliesToCategory(CategoryGroupCode category) {
        boolean shippingGroup = ShippingConst.SHIPPING_CATEGORY_GROUP.equals(category)
                || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(category);
        return shipping == shippingGroup;
    }

    public static OrderHistoryExportFileType getInstance(String id) {
        for (OrderHistoryExportFileType type : values()) {
            if (type.name().equals(id)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown order history export file type: " + id);
    }
}
