/*
 * Gathers fixed codes of the shipping business as shared constants: category group codes, product
 * category codes, option codes and product ids. The private constructor leaves the class as a
 * holder of static values only.
 */
package cpdt.domain.shipping;

import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Codes of the shipping (parcel) business: category groups, categories, options and products.
 */
public final class ShippingConst {

    public static final CategoryGroupCode SHIPPING_CATEGORY_GROUP = CategoryGroupCode.getInstance("SHP");
    public static final CategoryGroupCode ONE_STEP_SHIPPING_CATEGORY_GROUP = CategoryGroupCode.getInstance("OSS");

    /**
     * Uses the same code SHP as SHIPPING_CATEGORY_GROUP, but as a ProductCategory, a distinct
     * type.
     */
    public static final ProductCategory CATEGORY = ProductCategory.getInstance("SHP");
    public static final ProductCategory ONE_STEP_SHIPPING_CATEGORY = ProductCategory.getInstance("OSS");

    /**
     * Categories whose products and options are served by the ship service.
     */
    public static final Collection<ProductCategory> SHIPPING_PRODUCT_CATEGORIES = Collections
            .unmodifiableSet(new HashSet<ProductCategory>(Arrays.asList(CATEGORY, ONE_STEP_SHIPPING_CATEGORY)));

    public static final OptionCode COD = OptionCode.getInstance("COD");
    public static final OptionCode DELIVERY_CONFIRMATION = OptionCode.getInstance("DC");
    /**
     * DeliveryRequestPrintOrderComparator checks this option to take country and postal code from
     * the post-office address rather than the recipient's.
     */
    public static final OptionCode DELIVER_TO_POST_OFFICE = OptionCode.getInstance("D2PO");
    public static final OptionCode HOLD_FOR_PICKUP = OptionCode.getInstance("HFP");

    /**
     * Ids are dotted codes whose first part, INT or USA, matches a ProductScope constant name.
     */
    public static final ProductId INT_IP_AIR = new ProductId("INT.IP.AIR");
    public static final ProductId INT_IP_SURF = new ProductId("INT.IP.SURF");
    public static final ProductId INT_SP_AIR = new ProductId("INT.SP.AIR");
    public static final ProductId INT_SP_SURF = new ProductId("INT.SP.SURF");
    public static final ProductId USA_SP_AIR = new ProductId("USA.SP.AIR");
    public static final ProductId USA_SP_AIR_LVM = new ProductId("USA.SP.AIR.LVM");

    private ShippingConst() {
    }
}
