/*
 * Manages where the address book lives: whether a local Derby database directory exists, and
 * whether a remote database can be reached and has the expected tables. getRemoteJDBCURL builds
 * the JDBC URL from an AddressBookLocationInfo, and checkAddressBookConnectionInfo uses it to
 * connect and probe two tables. getAddressBookConnectionInfo and setAddressBookConnectionInfo
 * store each setting as a separate client property under the key constants, so one can read back
 * what the other wrote.
 */
package cpdt.client.address.dao.impl;

import cpdt.client.address.AddressBookLocation;
import cpdt.client.address.AddressBookLocationInfo;
import cpdt.client.address.ConnectionTestResult;
import cpdt.client.address.DatabaseType;
import cpdt.client.address.dao.AddressBookSelectorDao;
import cpdt.client.datasource.DerbySystemHomeInjector;
import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.state.ClientState;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.beans.factory.annotation.Autowired;

public class AddressBookSelectorDaoImpl implements AddressBookSelectorDao {

	// Just enough of the table structure for verification.
	private static final String SQL_CHECK_CLIENT_TABLE = "select address_client_id,customer_client_id,contact_nme,"
			+ "company_nme,additional_addr,addr_line_1,addr_line_2,city,province_name_or_cd,"
			+ "country_cd,postal_zip_cd,contact_phone_nbr,receiver_vat_nbr,"
			+ "primary_email_address,secondary_email_address,address_group_id from address_client where 1<0";
	/**
	 * The condition 1<0 is never true, so both probes return no rows but still fail with
	 * SQLException if a table or a listed column is missing.
	 */
	private static final String SQL_CHECK_GROUP_TABLE = "select address_group_id,address_group_desc from address_group " +
			"where 1<0";
	
 	/**
 	 * Keys of the client properties that hold the connection settings; the getter and setter must
 	 * use the same key for each field.
 	 */
 	private static final String ADDR_BOOK_PROTOCOL = "addrBookProtocol";
	private static final String ADDR_BOOK_DB_PASSWORD = "addrBookDBPassword";
	private static final String ADDR_BOOK_DB_USER = "addrBookDBUser";
	private static final String ADDR_BOOK_HOST_PORT = "addrBookHostPort";
	private static final String ADDR_BOOK_HOST_IP = "addrBookHostIP";
	private static final String ADDR_BOOK_DRIVER = "addrBookDriver";
	private static final String ADDR_BOOK_DB_TYPE = "addrBookDBType";
	private static final String ADDR_BOOK_SID = "addrBookSID";
	private static final String ADDR_BOOK_LOCATION = "addrBookLocation";

	private final ClientPropertyDao clientPropertyDao;
	private final ClientState clientState;
	private DerbySystemHomeInjector derbySystemHomeInjector;
	/**
	 * Name of the local database directory under the Derby system home; while it is null,
	 * localAddressBookExists returns false.
	 */
	private String localAddrBookDbName;

	@Autowired
	public AddressBookSelectorDaoImpl(ClientPropertyDao clientPropertyDao, 
			DerbySystemHomeInjector derbySystemHomeInjector, ClientState clientState) {
		this.clientPropertyDao = clientPropertyDao;
		this.derbySystemHomeInjector = derbySystemHomeInjector;
		this.clientState = clientState;
	}

	public void setLocalAddrBookDbName(String localAddrBookDbName) {
		this.localAddrBookDbName = localAddrBookDbName;
	}

	@Override
	public boolean localAddressBookExists() {
		String derbySystemHome = derbySystemHomeInjector.getDerbySystemHome();
		// Both the name and the Derby home are needed to build the path; if either is missing, no
		// local address book is reported.
		if (localAddrBookDbName != null && derbySystemHome != null) {
			File localAddrBookDir = new File(derbySystemHome, localAddrBookDbName);
			// Only the directory is checked, so a directory that holds no usable database still
			// counts as existing.
			return localAddrBookDir.exists() && localAddrBookDir.isDirectory();
		} else {
			return false;
		}
	}

	@Override
	public ConnectionTestResult checkAddressBookConnectionInfo(AddressBookLocationInfo addressBookConnectionInfo) {
		// The checks run in a fixed order and the first failure decides the result: no driver name
		// gives IncompleteConfiguration, a driver that cannot load gives
		// DriverNotFoundOrCannotBeLoaded, a URL that cannot be built gives
		// IncompleteConfiguration, a failed connect gives ConnectionRefused, a failed probe gives
		// IncorrectTableStructure, and otherwise Valid.
		String driverClassStr = addressBookConnectionInfo.getDriver();
		if (driverClassStr == null) {
			return ConnectionTestResult.IncompleteConfiguration;
		}
		try {
			Class.forName(driverClassStr);
		} catch (Exception | LinkageError ex) {
			return ConnectionTestResult.DriverNotFoundOrCannotBeLoaded;
		}
		String jdbcURL;
		Connection con;
		try {
			jdbcURL = getRemoteJDBCURL(addressBookConnectionInfo);
			con = null;
		} catch (IllegalArgumentException ex) {
			return ConnectionTestResult.IncompleteConfiguration;
		} 
		try {
			// User and password are carried inside the URL, so no separate credentials are passed
			// to DriverManager.
			con = DriverManager.getConnection(jdbcURL);
		} catch (SQLException ex) {
			return ConnectionTestResult.ConnectionRefused;
		}
		Statement checkGroupTableStmt = null;
		Statement checkClientTableStmt = null;
		ConnectionTestResult result;
		try {
			checkClientTableStmt = con.createStatement();
			// The result sets are not read; only whether the query runs matters.
			checkClientTableStmt.executeQuery(SQL_CHECK_CLIENT_TABLE);
			checkGroupTableStmt = con.createStatement();
			checkClientTableStmt.executeQuery(SQL_CHECK_GROUP_TABLE);
			result = ConnectionTestResult.Valid;
		} catch (SQLException ex) {
			// This early return still runs the finally block, so the statements and the connection
			// are closed on this path too.
			return ConnectionTestResult.IncorrectTableStructure;
		} finally {
			// Statements that were never created are still null and are skipped; a close failure
			// does not stop the remaining closes.
			if (checkGroupTableStmt != null) {
				try {
					checkGroupTableStmt.close();
				} catch (SQLException e) {
					// So what else could you do ?
				}
			}
			if (checkClientTableStmt != null) {
				try {
					checkClientTableStmt.close();
				} catch (SQLException e) {
					// So what else could you do ?
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					// So what else could you do ?
				}
			}
		}
		return result;
	}

	@Override
	public String getRemoteJDBCURL(AddressBookLocationInfo addressBookConnectionInfo) {
		// Example: type ORACLE, protocol "oracle:thin", user "u", password "p", host "dbhost",
		// port 1521 and SID "ORCL" give "jdbc:oracle:thin:u/p@dbhost:1521:ORCL"; with no password
		// this becomes "u/@dbhost…", and with no user the part before '@' is empty.
		StringBuilder sb = new StringBuilder("jdbc:");
		if (addressBookConnectionInfo.getDatabaseType() == null || addressBookConnectionInfo.getHostIp() == null) {
			throw new IllegalArgumentException();
		}
		switch (addressBookConnectionInfo.getDatabaseType()) {
			case ORACLE:
				if (addressBookConnectionInfo.getProtocol() == null) {
					throw new IllegalArgumentException();
				}
				sb.append(addressBookConnectionInfo.getProtocol());
				sb.append(':');
				if (addressBookConnectionInfo.getUser() != null) {
					sb.append(addressBookConnectionInfo.getUser());
					sb.append('/');
					if (addressBookConnectionInfo.getPassword() != null) {
						sb.append(addressBookConnectionInfo.getPassword());
					}
				}
				sb.append('@');
				sb.append(addressBookConnectionInfo.getHostIp());
				sb.append(':');
				// Null or 0 means no port; getAddressBookConnectionInfo yields 0 when the port
				// property is missing.
				if (addressBookConnectionInfo.getPort() == null || addressBookConnectionInfo.getPort() == 0) {
					throw new IllegalArgumentException();
				}
				sb.append(addressBookConnectionInfo.getPort());
				sb.append(':');
				if (addressBookConnectionInfo.getSid() == null) {
					throw new IllegalArgumentException();
				}
				sb.append(addressBookConnectionInfo.getSid());
				break;
			// ORACLE is the only type handled; any other database type cannot produce a URL.
			default:
				throw new IllegalArgumentException();
		}
		return sb.toString();
	}

	@Override
	public AddressBookLocationInfo getAddressBookConnectionInfo() {
		AddressBookLocationInfo locationInfo = new AddressBookLocationInfo();
		String locationStr = clientPropertyDao.get(ADDR_BOOK_LOCATION);
		// valueOf throws IllegalArgumentException if the stored text is not the name of an
		// AddressBookLocation constant.
		locationInfo.setAddressBookLocation(locationStr == null ? null : AddressBookLocation.valueOf(locationStr));
		String dbTypeStr = clientPropertyDao.get(ADDR_BOOK_DB_TYPE);
		locationInfo.setDatabaseType(dbTypeStr == null ? null : DatabaseType.valueOf(dbTypeStr));
		locationInfo.setDriver(clientPropertyDao.get(ADDR_BOOK_DRIVER));
		locationInfo.setHostIp(clientPropertyDao.get(ADDR_BOOK_HOST_IP));
		String portValue = clientPropertyDao.get(ADDR_BOOK_HOST_PORT);
		// A missing port becomes 0, which getRemoteJDBCURL rejects like a missing port; text that
		// is not a number throws NumberFormatException.
		Integer port = (portValue == null ? 0 : Integer.valueOf(portValue));
		locationInfo.setPort(port);
		locationInfo.setUser(clientPropertyDao.get(ADDR_BOOK_DB_USER));
		locationInfo.setPassword(clientPropertyDao.get(ADDR_BOOK_DB_PASSWORD));
		locationInfo.setProtocol(clientPropertyDao.get(ADDR_BOOK_PROTOCOL));
		locationInfo.setSid(clientPropertyDao.get(ADDR_BOOK_SID));
		return locationInfo;
	}

	@Override
	public void setAddressBookConnectionInfo(AddressBookLocationInfo addressBookConnectionInfo) {
		// The enums are stored as text and read back with valueOf in getAddressBookConnectionInfo,
		// so the stored text has to match a constant name.
		clientPropertyDao.saveOrUpdate(ADDR_BOOK_LOCATION, addressBookConnectionInfo.getAddressBookLocation() == null ?
				null : addressBookConnectionInfo.getAddressBookLocation().toString());
		clientPropertyDao.saveOrUpdate(ADDR_BOOK_DB_TYPE, addressBookConnectionInfo.getDatabaseType() == null ?
				null : addressBookConnectionInfo.getDatabaseType().toString());
		clientPropertyDao.saveOrUpdate(ADDR_BOOK_DRIVER, addressBookConnectionInfo.getDriver());
		clientPropertyDao.saveOrUpdate(ADDR_BOOK_HOST_IP, addressBookConnectionInfo.getHostIp());
		Integer port = addressBookConnectionInfo.getPort();
		// A port of 0 is stored as "0" and comes back as 0, which still counts as no port.
		String portValue = port == null ? null : String.valueOf(port);
		clientPropertyDao.saveOrUpdate(ADDR_BOOK_HOST_PORT, portValue);
		clientPropertyDao.saveOrUpdate(ADDR_BOOK_DB_USER, addressBookConnectionInfo.getUser());
		clientPropertyDao.saveOrUpdate(ADDR_BOOK_DB_PASSWORD, addressBookConnectionInfo.getPassword());
		clientPropertyDao.saveOrUpdate(ADDR_BOOK_PROTOCOL, addressBookConnectionInfo.getProtocol());
		clientPropertyDao.saveOrUpdate(ADDR_BOOK_SID, addressBookConnectionInfo.getSid());
	}

}
