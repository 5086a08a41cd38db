/*
 * A named address group as a mutable serializable bean, holding its id, description text and a
 * default flag. The flag is a plain boolean, so it starts false, and nothing here stops several
 * groups from being marked default.
 */
package cpdt.domain.address;

import java.io.Serializable;

public class AddressGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private AddressGroupId id;
    private String addressGroupDesc;
    private boolean defaultGroup;

    public AddressGroup() {
    }

    public AddressGroup(AddressGroupId id) {
        this.id = id;
    }

    public AddressGroupId getId() {
        return id;
    }

    public void setId(AddressGroupId id) {
        this.id = id;
    }

    public String getAddressGroupDesc() {
        return addressGroupDesc;
    }

    public void setAddressGroupDesc(String addressGroupDesc) {
        this.addressGroupDesc = addressGroupDesc;
    }

    public boolean isDefaultGroup() {
        return defaultGroup;
    }

    public void setDefaultGroup(boolean defaultGroup) {
        this.defaultGroup = defaultGroup;
    }
}
