/*
 * Tells where the address book lives and whether its location was changed through this instance,
 * handing storage of the connection info and connection checks to a DAO. The location is read
 * afresh from the DAO's connection info on each call, recorded into an optional data metric, and
 * used to decide writability. The changed flag is raised only by changeAddressBookLocation, not by
 * the plain setter, and nothing here clears it.
 */
package cpdt.client.address.service.impl;

import cpdt.client.address.AddressBookLocation;
import cpdt.client.address.AddressBookLocationInfo;
import cpdt.client.address.AddressBookSelector;
import cpdt.client.address.ConnectionTestResult;
import cpdt.client.address.dao.AddressBookSelectorDao;
import cpdt.domain.util.DataMetric;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of {@link AddressBookSelector}.
 *
 */
public class AddressBookSelectorImpl implements AddressBookSelector {

	private boolean locationChanged;
	private final AddressBookSelectorDao addressBookSelectorDao;
	/**
	 * Optional; while it is null, location lookups skip recording.
	 */
	private DataMetric metric;

	@Autowired
	public AddressBookSelectorImpl(final AddressBookSelectorDao addressBookSelectorDao) {
		this.addressBookSelectorDao = addressBookSelectorDao;
	}

	public void setMetric(DataMetric metric) {
		this.metric = metric;
	}

	@Override
	public AddressBookLocation getAddressBookLocation() {
		// A null connection info from the DAO makes this line throw NullPointerException; a null
		// location is returned without being recorded.
		AddressBookLocation bookLocation = getAddressBookConnectionInfo().getAddressBookLocation();
		if (metric != null && bookLocation != null) {
			metric.addData("ABLoc", bookLocation.toString());
		}
		return bookLocation;
	}

	@Override
	public boolean isAddressBookLocationChanged() {
		return locationChanged;
	}

	@Override
	public void changeAddressBookLocation(final AddressBookLocationInfo addressBookConnectionInfo) {
		// The info is stored first, so the flag is raised only if the DAO call returns without
		// throwing.
		setAddressBookConnectionInfo(addressBookConnectionInfo);
		locationChanged = true;
	}

	@Override
	public boolean isAddressBookWritable() {
		AddressBookLocation location = getAddressBookLocation();
		// Only LOCAL and SERVER_HOSTED count as writable; any other location, including null,
		// yields false.
		return location == AddressBookLocation.LOCAL || location == AddressBookLocation.SERVER_HOSTED;
	}

	@Override
	public boolean localAddressBookExists() {
		return addressBookSelectorDao.localAddressBookExists();
	}

	@Override
	public ConnectionTestResult checkAddressBookConnectionInfo(final AddressBookLocationInfo addressBookConnectionInfo) {
		return addressBookSelectorDao.checkAddressBookConnectionInfo(addressBookConnectionInfo);
	}

	@Override
	public AddressBookLocationInfo getAddressBookConnectionInfo() {
		return addressBookSelectorDao.getAddressBookConnectionInfo();
	}

	@Override
	public void setAddressBookConnectionInfo(final AddressBookLocationInfo addressBookConnectionInfo) {
		addressBookSelectorDao.setAddressBookConnectionInfo(addressBookConnectionInfo);
	}

	@Override
	public String getRemoteJDBCURL(final AddressBookLocationInfo addressBookConnectionInfo) {
		return addressBookSelectorDao.getRemoteJDBCURL(addressBookConnectionInfo);
	}

}
