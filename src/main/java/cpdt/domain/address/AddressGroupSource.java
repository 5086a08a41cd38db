package cpdt.domain.address;

import java.util.List;

public interface AddressGroupSource {

    public List<AddressGroup> getAddressGroups();

    /**
     * @return the groups the entry belongs to; empty for {@link AddressClientId#NO_ID}
     */
    public List<AddressGroup> getAddressGroups(AddressClientId addressClientId);
}
