/*
 * Marks the client DAO type of the external address book, adding nothing to AddressClientDao.
 */
package cpdt.client.address.external.dao;

import cpdt.client.address.dao.AddressClientDao;

public interface ExternalAddressClientDao extends AddressClientDao {

}
