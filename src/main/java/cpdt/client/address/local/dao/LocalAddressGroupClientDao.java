/*
 * Extends AddressGroupClientDao with calls that move one client in or out of groups, check its
 * presence under another MOBO, and empty a group.
 */
package cpdt.client.address.local.dao;

import cpdt.client.address.dao.AddressGroupClientDao;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;

public interface LocalAddressGroupClientDao extends AddressGroupClientDao
{
   /**
    * The flag chooses whether the default group is removed along with the others.
    */
   void removeClientFromGroups(AddressClientId addressClientId, boolean includeDefaultGroup);

   void addToDefaultGroup(AddressClientId addressClientId);

   boolean isClientInOtherMOBO(AddressClientId addressClientId);

   void clearGroup(AddressGroupId defaultGroupId);
}
