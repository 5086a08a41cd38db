package cpdt.client.address;

/**
 * Selects the address book and manages its JDBC settings. Persisting settings and validating them
 * are separate calls.
 */
public interface AddressBookSelector {

    /**
     * Return which address book is being read from and written to.
     * @return which address book is being used
     */
    AddressBookLocation getAddressBookLocation();
    
    /**
     * Return whether the address book location has changed.
     */
    boolean isAddressBookLocationChanged();

    /**
     * Switch to the address book described by the given location info.
     */
    void changeAddressBookLocation(AddressBookLocationInfo addressBookLocationInfo);
    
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
     * Return if it has been determined that the address book is not only readable but also writeable.
     */
    boolean isAddressBookWritable();
    
    /**
     * Check whether the host-based address book exists.
     * @return whether the host-based address book already exists
     */
    boolean localAddressBookExists();
    
    /**
     * Return JDBC Protocol Name without a type itself.
     *   e.g.  "user:password@//hostname:port/SID"
     * @param addressBookLocationInfo the values to put into the generic URL
     * @return a generic URL with the values inserted
     */
    String getRemoteJDBCURL(AddressBookLocationInfo addressBookLocationInfo);

}
