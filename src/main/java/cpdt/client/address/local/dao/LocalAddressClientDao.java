/*
 * Narrows AddressClientDao to a separate interface type that declares no further methods.
 */
package cpdt.client.address.local.dao;

import cpdt.client.address.dao.AddressClientDao;

public interface LocalAddressClientDao extends AddressClientDao
{
}
