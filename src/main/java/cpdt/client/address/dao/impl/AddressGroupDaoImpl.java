/*
 * Acts as the AddressGroupDao used by callers and passes each group operation to the local,
 * external or server-hosted delegate. The delegate is picked from the location reported by
 * AddressBookSelector, cached in selectedDAO and picked again when none has been picked yet or
 * when the selector reports a change of location. Each data method calls getSelectedDAO first, so
 * a missing location surfaces as IllegalStateException on the first data call.
 */
package cpdt.client.address.dao.impl;

import cpdt.client.address.AddressBookLocation;
import cpdt.client.address.AddressBookSelector;
import cpdt.client.address.dao.AddressGroupDao;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class AddressGroupDaoImpl implements AddressGroupDao {
	
	private AddressGroupDao selectedDAO;
	
	private AddressGroupDao serverHostedDAO;
	
	private AddressGroupDao localDAO;
	
	private AddressGroupDao externalDAO;
	
	private AddressBookSelector addressBookSelector;
	
	@Autowired
	public void setAddressBookSelector(AddressBookSelector addressBookSelector) {
		this.addressBookSelector = addressBookSelector;
	}

	public void setServerHostedDAO(AddressGroupDao serverHostedDAO) {
		this.serverHostedDAO = serverHostedDAO;
	}

	public void setLocalDAO(AddressGroupDao localDAO) {
		this.localDAO = localDAO;
	}

	public void setExternalDAO(AddressGroupDao externalDAO) {
		this.externalDAO = externalDAO;
	}
	
	/**
	 * LOCAL selects localDAO, REMOTE selects externalDAO and SERVER_HOSTED selects
	 * serverHostedDAO; any other or missing location throws IllegalStateException.
	 */
	private AddressGroupDao getSelectedDAO() {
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
	public void create(AddressGroup addressGroup) throws DataIntegrityViolationException {
		getSelectedDAO().create(addressGroup);
	}

	@Override
	public void delete(AddressGroupId addressGroupId) {
		getSelectedDAO().delete(addressGroupId);
	}

	@Override
	public AddressGroup get(AddressGroupId addressGroupId) throws DataRetrievalFailureException {
		return getSelectedDAO().get(addressGroupId);
	}

	@Override
	public Collection<AddressGroupId> getAllIds() {
		// Delegates the no-argument form as it is, so the chosen delegate decides what listing all
		// ids means.
		return getSelectedDAO().getAllIds();
	}

	@Override
	public Collection<AddressGroupId> getAllIds(AddressClientId addressClientId) {
		return getSelectedDAO().getAllIds(addressClientId);
	}

	@Override
	public void update(AddressGroup addressGroup) {
		getSelectedDAO().update(addressGroup);
	}

	@Override
	public Class<AddressGroup> getEntityClass() {
		// Returns the entity class directly, so no location lookup is needed.
		return AddressGroup.class;
	}

	
}
