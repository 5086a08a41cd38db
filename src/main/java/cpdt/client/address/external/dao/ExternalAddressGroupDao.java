/*
 * Marks the group DAO type of the external address book, adding nothing to AddressGroupDao.
 */
package cpdt.client.address.external.dao;

import cpdt.client.address.dao.AddressGroupDao;

public interface ExternalAddressGroupDao extends AddressGroupDao {

}
