/*
 * Declares one operation that assigns an address client to a list of address groups.
 */
package cpdt.client.address.dao;

import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;

import java.util.List;

public interface AddressGroupClientDao {

	void set(AddressClientId addressClientId, List<AddressGroupId> addressGroupIds);

}
