/*
 * Acts as the AddressClientDao used by callers and passes each call to one of three delegate DAOs,
 * chosen by the address book location that AddressBookSelector reports. The choice is cached in
 * selectedDAO and made again when no delegate has been chosen yet or when the selector reports
 * that the location changed. The selector and the delegates come from setters, which must run
 * before the first data call.
 */
package cpdt.client.address.dao.impl;

import cpdt.client.address.AddressBookLocation;
import cpdt.client.address.AddressBookSelector;
import cpdt.client.address.dao.AddressClientDao;
import cpdt.client.address.service.AddressSearchCriteria;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.SortCriteria;
import cpdt.domain.util.IDAndSortValue;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class AddressClientDaoImpl implements AddressClientDao {
	
	/**
	 * Cached delegate; it starts as null, so the first call always reads the location.
	 */
	private AddressClientDao selectedDAO;
	
	private AddressClientDao serverHostedDAO;
	
	private AddressClientDao localDAO;
	
	private AddressClientDao externalDAO;
	
	private AddressBookSelector addressBookSelector;
	
	@Autowired
	public void setAddressBookSelector(AddressBookSelector addressBookSelector) {
		this.addressBookSelector = addressBookSelector;
	}

	public void setServerHostedDAO(AddressClientDao serverHostedDAO) {
		this.serverHostedDAO = serverHostedDAO;
	}

	public void setLocalDAO(AddressClientDao localDAO) {
		this.localDAO = localDAO;
	}

	public void setExternalDAO(AddressClientDao externalDAO) {
		this.externalDAO = externalDAO;
	}
	
	/**
	 * LOCAL selects localDAO, REMOTE selects externalDAO and SERVER_HOSTED selects
	 * serverHostedDAO; a missing location throws IllegalStateException instead of choosing a
	 * delegate.
	 */
	private AddressClientDao getSelectedDAO() {
		// The change flag is checked on every call, so a switch of location takes effect on the
		// next call without rebuilding this object.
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
				// Reached only by a location constant that has no case above.
				default:
					throw new IllegalStateException("Unexpected address book location " + location);
			}
		}
		return selectedDAO;
	}

	@Override
	public AddressClientId create(AddressClient addressClient) throws DataIntegrityViolationException {
		// Each data method below goes through getSelectedDAO, so each one may trigger a new
		// selection before delegating.
		return getSelectedDAO().create(addressClient);
	}

	@Override
	public AddressClientId create(AddressClient addressClient, AddressGroupId singleGroupID)
			throws DataIntegrityViolationException {
		return getSelectedDAO().create(addressClient, singleGroupID);
	}

	@Override
	public void delete(AddressClientId addressClientId) {
		getSelectedDAO().delete(addressClientId);
	}

	@Override
	public void deleteAll() {
		getSelectedDAO().deleteAll();
	}

	@Override
	public void deleteAll(AddressGroupId addressGroupId) {
		getSelectedDAO().deleteAll(addressGroupId);
	}

	@Override
	public List<IDAndSortValue<AddressClientId>> find(AddressSearchCriteria criteria,
			AddressGroupId addressGroupId, SortCriteria sortCriteria) {
		return getSelectedDAO().find(criteria, addressGroupId, sortCriteria);
	}

	@Override
	public AddressClient get(AddressClientId addressClientId) throws DataRetrievalFailureException {
		return getSelectedDAO().get(addressClientId);
	}

	@Override
	public Collection<AddressClientId> getAllIds(AddressGroupId addressGroupId) {
		return getSelectedDAO().getAllIds(addressGroupId);
	}

	@Override
	public List<IDAndSortValue<AddressClientId>> quickSearch(String searchText, 
			AddressGroupId addressGroupId, SortCriteria sortCriteria) {
		return getSelectedDAO().quickSearch(searchText, addressGroupId, sortCriteria);
	}

	@Override
	public void update(AddressClient addressClient) {
		getSelectedDAO().update(addressClient);
	}

	@Override
	public Class<AddressClient> getEntityClass() {
		// Answered here without choosing a delegate, so it works even before a location is set.
		return AddressClient.class;
	}

	
}
