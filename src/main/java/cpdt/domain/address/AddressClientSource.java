/*
 * Supplies the address book entries that belong to a given address group.
 */
package cpdt.domain.address;

import java.util.List;

public interface AddressClientSource {

    public List<AddressClient> getAddressClients(AddressGroupId addressGroupId);
}
