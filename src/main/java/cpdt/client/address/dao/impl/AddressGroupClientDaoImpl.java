/*
 * Passes the setting of a client's group membership to the local, remote or server-hosted delegate
 * that matches the location reported by AddressBookSelector. The chosen delegate is cached and
 * chosen again when none has been chosen yet or when the selector reports a change of location; a
 * missing location throws IllegalStateException.
 */
package cpdt.client.address.dao.impl;

import cpdt.client.address.AddressBookLocation;
import cpdt.client.address.AddressBookSelector;
import cpdt.client.address.dao.AddressGroupClientDao;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class AddressGroupClientDaoImpl implements AddressGroupClientDao {
	
	private AddressGroupClientDao selectedDAO;
	
	private AddressGroupClientDao serverHostedDAO;
	
	private AddressGroupClientDao localDAO;
	
	private AddressGroupClientDao externalDAO;
	
	private AddressBookSelector addressBookSelector;
	
	@Autowired
	public void setAddressBookSelector(AddressBookSelector addressBookSelector) {
		this.addressBookSelector = addressBookSelector;
	}

	public void setServerHostedDAO(AddressGroupClientDao serverHostedDAO) {
		this.serverHostedDAO = serverHostedDAO;
	}

	public void setLocalDAO(AddressGroupClientDao localDAO) {
		this.localDAO = localDAO;
	}

	public void setExternalDAO(AddressGroupClientDao externalDAO) {
		this.externalDAO = externalDAO;
	}
	
	/**
	 * REMOTE maps to externalDAO; the cache check runs on every call.
	 */
	private AddressGroupClientDao getSelectedDAO() {
		if (selectedDAO == null || addressBookSelector.isAddressBookLocationChanged()) {
			AddressBookLocation location = addressBookSelector.getAddressBookLocation(); 
			if (location == null) {
				throw new IllegalStateException("No address book location set");
			}
			switch (location) {
				case LOCAL:
					selectedDAO = localDAO;
					break;
				case REMOTE:
					selectedDAO = externalDAO;
					break;
				case SERVER_HOSTED:
					selectedDAO = serverHostedDAO;
					break;
				default:
					throw new IllegalStateException("Unexpected address book location " + location);
			}
		}
		return selectedDAO;
	}

	@Override
	public void set(AddressClientId addressClientId, List<AddressGroupId> addressGroupIds) {
		// The membership list is passed on unchanged; the delegate decides how to store it.
		getSelectedDAO().set(addressClientId, addressGroupIds);
	}
	
}
