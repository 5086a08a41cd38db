package cpdt.client.address.local.dao;

import cpdt.client.address.dao.AddressGroupDao;
import cpdt.domain.address.AddressGroupId;

/**
 * Adds default-group lookup and wholesale deletion to AddressGroupDao for local address books.
 */
public interface LocalAddressGroupDao extends AddressGroupDao
{
   /**
    * fetches the client's default group
    * @return the client's default address group
    */
   AddressGroupId getDefaultGroupID();

   /**
    * deletes all groups and group/client mappings
    */
   void deleteAll();


}
