/*
 * Models one piece of a delivery request: its product, label count, sender, destination,
 * notifications, reference, deposit, item specifications and options. The reference, deposit, item
 * list and options are created and stored on first get, so callers can change them in place.
 * Sender, destination and notification have no setter here and may be null.
 */
package cpdt.domain.dr;

import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One piece of a delivery request. Parts that callers dereference unchecked are created when
 * absent.
 */
public class DeliverySpecification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private DeliverySpecificationType type;
    private ProductId productId;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int labelCount;
    private MailingAddress sender;
    private Destination destination;
    private Notification notification;
    private DeliverySpecReference reference;
    private DepositSpecification depositSpecification;
    private List<ItemSpecification> itemSpecificationList;
    private Set<Option> options;

    public void setId(String id) {
        this.id = id;
    }

    public DeliverySpecificationType getType() {
        return type;
    }

    public ProductId getProductId() {
        return productId;
    }

    public void setProductId(ProductId productId) {
        this.productId = productId;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public MailingAddress getSender() {
        return sender;
    }

    public Destination getDestination() {
        return destination;
    }

    public Notification getNotification() {
        return notification;
    }

    public DeliverySpecReference getReference() {
        if (reference == null) {
            reference = new DeliverySpecReference();
        }
        return reference;
    }

    public DepositSpecification getDepositSpecification() {
        if (depositSpecification == null) {
            depositSpecification = new DepositSpecification();
        }
        return depositSpecification;
    }

    public List<ItemSpecification> getItemSpecificationList() {
        if (itemSpecificationList == null) {
            itemSpecificationList = new ArrayList<ItemSpecification>();
        }
        return itemSpecificationList;
    }

    /**
     * The first item specification, or null when there is none.
     */
    public ItemSpecification getItemSpecification() {
        // Goes through getItemSpecificationList so that a null field is replaced before the direct
        // get(0); an empty list gives null.
        return getItemSpecificationList().isEmpty() ? null : itemSpecificationList.get(0);
    }

    public Set<Option> getOptions() {
        if (options == null) {
            // A HashSet relies on Option.equals and hashCode, which compare by code, so two
            // options with the same code collapse into one entry.
            options = new HashSet<Option>();
        }
        return options;
    }

    public Option getOptionByCode(OptionCode code) {
        // Linear scan that skips options with a null code; a null argument matches nothing because
        // equals on a non-null code returns false for null.
        for (Option option : getOptions()) {
            if (option.getCode() != null && option.getCode().equals(code)) {
                return option;
            }
        }
        return null;
    }

    public boolean isOptionSelected(OptionCode code) {
        // True exactly when an option with this code is in the set; a null code always gives
        // false.
        return getOptionByCode(code) != null;
    }
}
