/*
 * Marks the group-client link DAO type of the external address book, adding nothing to its parent.
 */
package cpdt.client.address.external.dao;

import cpdt.client.address.dao.AddressGroupClientDao;

public interface ExternalAddressGroupClientDao extends AddressGroupClientDao {

}
