/*
 * Stand-in for the external address-book database (Oracle, read only), which cannot run here.
 * A java.sql.Driver that accepts the URL AddressBookSelectorDaoImpl.getRemoteJDBCURL builds,
 * jdbc:oracle:<protocol>:[<user>/[<password>]]@<host>:<port>:<SID>, and opens an embedded H2
 * database in Oracle mode named by the SID, passing on the user and password (H2 refuses a wrong
 * password for an existing database). Host and port are not used. The database is in memory for
 * the JVM's life, or a file <dir>/<SID> when the system property standin.externaldb.dir names a
 * folder. Registered through META-INF/services/java.sql.Driver; give this class as the driver.
 */
package standin.externaldb;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class ExternalAddressBookDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:";

    static {
        try {
            DriverManager.registerDriver(new ExternalAddressBookDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX) && url.indexOf('@') > 0;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        int at = url.lastIndexOf('@');
        String credentials = url.substring(url.lastIndexOf(':', at) + 1, at);
        String sid = url.substring(url.lastIndexOf(':') + 1);
        Properties h2 = new Properties();
        if (!credentials.isEmpty()) {
            int slash = credentials.indexOf('/');
            h2.setProperty("user", slash < 0 ? credentials : credentials.substring(0, slash));
            h2.setProperty("password", slash < 0 ? "" : credentials.substring(slash + 1));
        }
        String dir = System.getProperty("standin.externaldb.dir");
        String db = dir == null ? "mem:" + sid : "file:" + dir + "/" + sid;
        return new org.h2.Driver().connect("jdbc:h2:" + db + ";MODE=Oracle;DB_CLOSE_DELAY=-1", h2);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
