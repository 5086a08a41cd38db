package cpdt.client.address.dao;

import cpdt.client.address.AddressBookLocationInfo;
import cpdt.client.address.ConnectionTestResult;

/**
 * Persistence side of AddressBookSelector; the method contracts match that interface.
 */
public interface AddressBookSelectorDao {

    /**
     * Persist the JDBC connection attributes.  Does not check if the connection info is valid.
     */
    void setAddressBookConnectionInfo(AddressBookLocationInfo addressBookLocationInfo);

    /**
     * Return the JDBC connection attributes
     */
    AddressBookLocationInfo getAddressBookConnectionInfo();

    /**
     * Attempt to connect to the user-specified database, and if successful, check it for correctness.
     * @param addressBookLocationInfo inputs to the JDBC connection test
     * @return whether the JDBC connection is invalid, and if so, why not
     */
    ConnectionTestResult checkAddressBookConnectionInfo(AddressBookLocationInfo addressBookLocationInfo);

    /**
     * Check whether the host-based address book exists.
     * @return whether the host-based address book already exists
     */
    boolean localAddressBookExists();

    /**
     * Return JDBC Protocol Name without a type itself. e.g. "user:password@//hostname:port/SID"
     * @param addressBookLocationInfo the values to put into the generic URL
     * @return a generic URL with the values inserted
     */
    String getRemoteJDBCURL(AddressBookLocationInfo addressBookLocationInfo);

}
