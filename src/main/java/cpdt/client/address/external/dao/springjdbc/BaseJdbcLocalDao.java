/*
 * Gives the external address book DAOs a JdbcTemplate over one DataSource held in a static field,
 * so every subclass instance shares it. If no data source was injected, the first query builds a
 * one-connection DBCP pool from the connection info that the injected AddressBookSelector
 * supplies. Connections from that pool are read-only and not auto-committing, use read-committed
 * isolation, and are checked with a query on address_group. Subclasses use DEFAULT_GROUP_ID as the
 * id that stands for the whole address book.
 */
package cpdt.client.address.external.dao.springjdbc;

import cpdt.client.address.AddressBookLocationInfo;
import cpdt.client.address.AddressBookSelector;
import cpdt.domain.address.AddressGroupId;

import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class BaseJdbcLocalDao {

    /**
     * A pooled connection idle this long (20 * 60 * 1000 = 1,200,000 ms, 20 minutes) may be
     * evicted.
     */
    private static final long IDLE_TIME = 20 * 60 * 1000;

    /**
     * The evictor runs once an hour (3,600,000 ms) and tests one connection per run.
     */
    private static final long IDLE_CHECK_TIME = 60 * 60 * 1000;

    /**
     * A borrower waits up to 30,000 ms for the single connection before the pool gives up.
     */
    private static final long MAX_WAIT_FOR_CONNECTION = 30 * 1000;

    /**
     * Subclasses treat this id as "no group": searches add no group filter, and the group DAO
     * builds this group in memory instead of reading it from a table.
     */
    protected static final AddressGroupId DEFAULT_GROUP_ID = new AddressGroupId("-1");

    /**
     * Static, so setDataSource on any instance replaces the source for all subclasses.
     */
    private static DataSource dataSource;

    private AddressBookSelector addressBookSelector;

    @Autowired
    public void setAddressBookSelector(AddressBookSelector addressBookSelector) {
        this.addressBookSelector = addressBookSelector;
    }

    protected AddressBookSelector getAddressBookSelector() {
        return this.addressBookSelector;
    }

    /**
     * A new template is made on each call, but all of them wrap the same shared data source; the
     * first call may build the pool.
     */
    protected JdbcTemplate getJdbcTemplate() {
        return new JdbcTemplate(getDataSource());
    }

    public void setDataSource(DataSource dataSource) {
        BaseJdbcLocalDao.dataSource = dataSource;
    }

    /**
     * When no source was injected, addressBookSelector must already be set before the first query,
     * because the pool is built from it.
     */
    private DataSource getDataSource() {
        if (dataSource == null)
            dataSource = getRemoteAddressBookDataSource();
        return dataSource;
    }

    /**
     * Builds the pool from the selector's connection info, taking the driver from it and asking
     * the selector for the URL.
     */
    private DataSource getRemoteAddressBookDataSource() {
        AddressBookLocationInfo locationInfo = addressBookSelector.getAddressBookConnectionInfo();

        BasicDataSource ds = new BasicDataSource();
        ds.setDefaultAutoCommit(false);
        ds.setDefaultCatalog(null);
        ds.setDefaultReadOnly(true);
        ds.setDefaultTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        ds.setDriverClassName(locationInfo.getDriver());
        ds.setInitialSize(1);
        // With at most one active connection, concurrent queries take turns and each waits up to
        // MAX_WAIT_FOR_CONNECTION.
        ds.setMaxActive(1);
        ds.setMaxIdle(1);
        ds.setMinIdle(0);
        ds.setMinEvictableIdleTimeMillis(IDLE_TIME);
        ds.setTimeBetweenEvictionRunsMillis(IDLE_CHECK_TIME);
        ds.setNumTestsPerEvictionRun(1);
        ds.setMaxWait(MAX_WAIT_FOR_CONNECTION);

        ds.setPoolPreparedStatements(true);
        // Connections are validated on borrow and while idle, so a stale connection is dropped
        // instead of being handed out.
        ds.setTestOnBorrow(true);
        ds.setTestWhileIdle(true);

        // The validation query needs an address_group table in the remote database.
        ds.setValidationQuery("select count(*) from address_group");

        ds.setUrl(this.addressBookSelector.getRemoteJDBCURL(locationInfo));

        return ds;
    }

}
