/*
 * Declares the operations on address groups: lookup by id, create, update, delete by id or by the
 * group object, and fetching a default group; create, update and delete may throw
 * ClientCommonException.
 */
package cpdt.client.address.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;

/**
 * Provider of Address Group service.
 *
 */
public interface AddressGroupService  {

	public AddressGroup getAddressGroup(final AddressGroupId addressGroupId);

	public void updateAddressGroup(final AddressGroup addressGroup) throws ClientCommonException;

	public void deleteAddressGroup(final AddressGroupId addressGroupId) throws ClientCommonException;

	public void deleteAddressGroup(final AddressGroup addressGroup) throws ClientCommonException;

	public AddressGroup createAddressGroup(final AddressGroup addressGroup) throws ClientCommonException;

	/**
	 * Takes no argument, so which group counts as the default is left to the implementation.
	 */
	AddressGroup getDefaultGroup();

}
