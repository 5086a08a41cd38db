/*
 * Holds the settings used to choose and connect to an address book: its location kind, database
 * type, host, port, user, password, driver, protocol and SID. Every String setter passes its input
 * through StringUtils.trimToNull. Surrounding spaces are therefore removed, and blank or
 * whitespace-only values are stored as null. The location, database type and port are stored as
 * given.
 */
package cpdt.client.address;

import org.apache.commons.lang.StringUtils;

public class AddressBookLocationInfo {

    private AddressBookLocation addressBookLocation;
    private DatabaseType databaseType;
    private String hostIp;
    /**
     * Boxed, so an unset port stays null instead of defaulting to zero.
     */
    private Integer port;
    private String user;
    private String password;
    private String driver;
    private String protocol;
    private String sid;
    
    public AddressBookLocation getAddressBookLocation() {
        return addressBookLocation;
    }
    
    public void setAddressBookLocation(AddressBookLocation addressBookLocation) {
        this.addressBookLocation = addressBookLocation;
    }
    
    public DatabaseType getDatabaseType() {
        return databaseType;
    }
    
    public void setDatabaseType(DatabaseType databaseType) {
        this.databaseType = databaseType;
    }
    
    public String getHostIp() {
        return hostIp;
    }
    
    public void setHostIp(String hostIp) {
        // For example, "  host " is stored as "host" and "   " is stored as null, so a null check
        // alone tells whether a value was given.
        this.hostIp = StringUtils.trimToNull(hostIp);
    }
    
    public Integer getPort() {
        return port;
    }
    
    public void setPort(Integer port) {
        this.port = port;
    }
    
    public String getUser() {
        return user;
    }
    
    public void setUser(String user) {
        this.user = StringUtils.trimToNull(user);
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        // The password is trimmed as well, so leading or trailing spaces in a password are not
        // kept.
        this.password = StringUtils.trimToNull(password);
    }
    
    public String getDriver() {
        return driver;
    }
    
    public void setDriver(String driver) {
        this.driver = StringUtils.trimToNull(driver);
    }
    
    public String getProtocol() {
        return protocol;
    }
    
    public void setProtocol(String protocol) {
        this.protocol = StringUtils.trimToNull(protocol);
    }
    
    public String getSid() {
        return sid;
    }
    
    public void setSid(String sid) {
        this.sid = StringUtils.trimToNull(sid);
    }

}
