/*
 * Describes the items of a delivery specification: item type, customer label type, quantity and
 * physical characteristics, the last of which is created on first access.
 */
package cpdt.domain.dr;

import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;

import java.io.Serializable;

public class ItemSpecification implements Serializable {

    private static final long serialVersionUID = 1L;

    private ItemType itemType;
    private CustomerLabelType customerLabelType;
    /**
     * A boxed Integer, so null means not given, which differs from 0; unboxing a null throws
     * NullPointerException.
     */
    private Integer quantity;
    private PhysicalCharacteristics physicalCharacteristics;

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public CustomerLabelType getCustomerLabelType() {
        return customerLabelType;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public PhysicalCharacteristics getPhysicalCharacteristics() {
        // Stored after creation so that, for example, setWeight on the returned object persists on
        // this item.
        if (physicalCharacteristics == null) {
            physicalCharacteristics = new PhysicalCharacteristics();
        }
        return physicalCharacteristics;
    }
}
