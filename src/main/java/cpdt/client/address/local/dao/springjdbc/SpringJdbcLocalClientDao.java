/*
 * Stores, finds and removes address clients for the current MOBO through Spring's JdbcTemplate.
 * Most statements limit rows to that MOBO with a subquery over the group links in
 * address_group_client joined to address_group, so a client is reachable only while it is linked
 * to one of the MOBO's groups. create and update build a slash-joined string of the address fields
 * and store its Md5Encode hash, which lets them spot an identical client: create returns the
 * existing id instead of inserting, and update deletes one other identical client. The two
 * searches replace a sort placeholder, append optional lower(...) like clauses and return ids
 * paired with sort values. Group links are kept by the two autowired group DAOs.
 */
package cpdt.client.address.local.dao.springjdbc;

import cpdt.client.address.local.dao.LocalAddressClientDao;
import cpdt.client.address.local.dao.LocalAddressGroupClientDao;
import cpdt.client.address.local.dao.LocalAddressGroupDao;
import cpdt.client.address.service.AddressSearchCriteria;
import cpdt.client.address.service.AddressSearchField;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.SortCriteria;
import cpdt.domain.common.CountryCode;
import cpdt.domain.util.IDAndSortValue;
import cpdt.util.Md5Encode;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.RowMapper;

/**
 * Concrete Spring JDBC implementation of {@link LocalAddressClientDao}.
 * 
 */
public class SpringJdbcLocalClientDao extends BaseJdbcLocalDao implements
        LocalAddressClientDao {

    /**
     * Ids of clients linked to any group of one MOBO, with the MOBO number as the only parameter.
     * The join yields one row per group link, so a client in two groups appears twice.
     */
    private static final String SQL_ALL_CLIENTS = "select address_client_id "
            + "from address_group_client gc inner join address_group g on "
            + "gc.address_group_id=g.address_group_id where mobo_number=?";

    /**
     * Same as above but for one group. The parameters are the MOBO number, then the group id.
     */
    private static final String SQL_ALL_CLIENTS_IN_GROUP = "select address_client_id "
            + "from address_group_client gc inner join address_group g on "
            + "gc.address_group_id=g.address_group_id where mobo_number=? "
            + "and g.address_group_id=?";

    /**
     * WHERE fragment that adds one parameter, the MOBO number. Statements that end with it take
     * their own parameters first and the MOBO number last.
     */
    private static final String SQL_FILTER_MOBO = "address_client_id in ("
            + "select address_client_id "
            + "from address_group_client gc inner join address_group g on "
            + "gc.address_group_id=g.address_group_id where mobo_number=?)";

    /**
     * WHERE fragment with two parameters, the MOBO number and then the group id. In the search
     * bases it comes straight after "where", so these are always the first two bind values.
     */
    private static final String SQL_FILTER_GROUP = "address_client_id in ("
            + "select address_client_id "
            + "from address_group_client gc inner join address_group g on "
            + "gc.address_group_id=g.address_group_id where mobo_number=? "
            + "and g.address_group_id=?)";

    /**
     * Sixteen placeholders in column order. create's argument array must follow the same order,
     * with the hash last.
     */
    private static final String SQL_CREATE_CLIENT = //
    "insert into address_client ("
            + "address_client_id,customer_client_id,contact_nme,company_nme,additional_addr,addr_line_1,addr_line_2,"
            + "city,province_name_or_cd,country_cd,postal_zip_cd,contact_phone_nbr,receiver_vat_nbr,primary_email_address,"
            + "secondary_email_address,md5_hash) "
            + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Fifteen SET values, then the client id, then the MOBO number for the appended filter: 17
     * parameters in all. A client not linked to a group of the current MOBO matches no row, so
     * zero rows are updated.
     */
    private static final String SQL_UPDATE_CLIENT = //
    "update address_client set customer_client_id=?,contact_nme=?,company_nme=?,"
            + "additional_addr=?,addr_line_1=?,addr_line_2=?,city=?,province_name_or_cd=?,"
            + "country_cd=?,postal_zip_cd=?,contact_phone_nbr=?,receiver_vat_nbr=?,primary_email_address=?,"
            + "secondary_email_address=?,md5_hash=? where address_client_id=? and " + SQL_FILTER_MOBO;

    /**
     * Marker that addSortOrder replaces with a column name or a literal. The search bases must
     * contain it exactly once.
     */
    private static final String SORT_COL_PLACEHOLDER = "{sortcol}";

    /**
     * The sort expression is the second selected column. SortingClientIDMapper reads it by
     * position, not by name.
     */
    private static final String SQL_QUERY_QUICK_SEARCH_BASE = //
    "select address_client_id, " + SORT_COL_PLACEHOLDER + " as sort_order from "
            + "address_client where " + SQL_FILTER_GROUP;

    /**
     * Same text as the quick search base. find appends its own per-field clauses after the group
     * filter.
     */
    private static final String SQL_QUERY_ADVANCED_SEARCH_BASE = //
    "select address_client_id, " + SORT_COL_PLACEHOLDER + " as sort_order from "
            + "address_client where " + SQL_FILTER_GROUP;

    /**
     * Full rows with the given hash among the current MOBO's clients. The parameters are the hash,
     * then the MOBO number.
     */
    private static final String SQL_QUERY_CLIENTS_BY_HASH = "select * from address_client where md5_hash=? and "
            + SQL_FILTER_MOBO;
    
    /**
     * Same lookup as above, but it returns ids only. update uses it through findByMd5.
     */
    private static final String SQL_QUERY_CLIENTID_BY_HASH = "select address_client_id from address_client where md5_hash = ? and "
            + SQL_FILTER_MOBO;

    /**
     * At most one row: the client with this id, and only if it is linked to the current MOBO.
     */
    private static final String SQL_QUERY_CLIENT_BY_ID = "select * from address_client where "
            + "address_client_id=? and " + SQL_FILTER_MOBO;

    /**
     * Parameters: the MOBO number for the filter, then the MOBO number again for the exclusion.
     * For example, a client linked to groups of MOBO A and MOBO B survives deleteAll run for A.
     */
    private static final String SQL_DELETE_ALL_CLIENTS = "delete from address_client where "
            + SQL_FILTER_MOBO
            + " and address_client_id not in ("
            + "select address_client_id "
            + "from address_group_client gc inner join address_group g on "
            + "gc.address_group_id=g.address_group_id where mobo_number<>?)";

    /**
     * Deletes only clients in the given group that are not also in another non-default group of
     * the same MOBO or in any group of another MOBO. It takes four parameters in this order: MOBO and group for the first filter,
     * then MOBO and group again for the exclusion subquery.
     */
    private static final String SQL_DELETE_ALL_CLIENTS_IN_GROUP = "delete from address_client where "
            + SQL_FILTER_GROUP
            + " and address_client_id not in ("
            + "select address_client_id "
            + "from address_group_client gc inner join address_group g on "
            + "gc.address_group_id=g.address_group_id where (mobo_number<>? or "
            + "g.address_group_id<>? and g.default_group_ind<>'1'))";
    
    /**
     * This has no MOBO filter. delete runs it only after isClientInOtherMOBO has answered false.
     */
    private static final String SQL_DELETE_CLIENT_ANY_MOBO = "delete from address_client where address_client_id=?";

    /**
     * Column names shared by the SQL builders, the search clauses, the sort map and ClientMapper.
     */
    private static final String CUST_CLIENT_ID = "customer_client_id";

    private static final String CONTACT_NAME = "contact_nme";

    private static final String COMPANY_NAME = "company_nme";

    private static final String ADDTNL_ADDR = "additional_addr";

    private static final String ADDR_LN1 = "addr_line_1";

    private static final String ADDR_LN2 = "addr_line_2";

    private static final String PROVINCE = "province_name_or_cd";

    private static final String CNTRY_CD = "country_cd";

    private static final String POSTAL_ZIP = "postal_zip_cd";

    /**
     * The mappers read the id column by this name, so queries using them must select
     * address_client_id unaliased.
     */
    private static final String ADD_CLIENT_ID = "address_client_id";

    /**
     * Columns matched by quickSearch, in this order. The array length sets the argument count: 14
     * columns plus 2 filter values gives 16 bind values.
     */
    private static final String[] SEARCH_COLUMNS = { CUST_CLIENT_ID,
            CONTACT_NAME, COMPANY_NAME, ADDTNL_ADDR, ADDR_LN1, ADDR_LN2, "city",
            PROVINCE, CNTRY_CD, POSTAL_ZIP, "contact_phone_nbr",
            "receiver_vat_nbr", "primary_email_address",
            "secondary_email_address" };

    /** Hook to group DAO. */
    private LocalAddressGroupDao localAddressGroupDAO;

    /**
     * Keeps client-to-group links. create uses it to add the default-group link, delete to unlink
     * shared clients, and both deleteAll methods to clear groups.
     */
    private LocalAddressGroupClientDao localAddressGroupClientDao;

    /**
     * Sets the group dao.
     * 
     * @param localAddressGroupDAO
     *            the dao
     */
    @Autowired
    public void setLocalAddressGroupDAO(
            LocalAddressGroupDao localAddressGroupDAO) {
        this.localAddressGroupDAO = localAddressGroupDAO;
    }

    /**
     * Both DAOs must be injected before create, delete or deleteAll run, because those methods use
     * them without a null check.
     */
    @Autowired
    public void setLocalAddressGroupClientDao(LocalAddressGroupClientDao value) {
        localAddressGroupClientDao = value;
    }

    /**
     * Builds the field string and its hash, then loads this MOBO's clients with the same hash. It
     * compares the full strings, because equal hashes alone do not prove equal fields. On the
     * first exact match it returns that client's id and inserts nothing.
     */
    @Override
    public AddressClientId create(AddressClient addressClient) {
        String newAddrClientString = makeAddressClientString(addressClient);
        String md5Hash = Md5Encode.encode(newAddrClientString);
        List<AddressClient> hashMatches = findByMD5(md5Hash);
        for (AddressClient hashMatch : hashMatches) {
            String matchAddrClientString = makeAddressClientString(hashMatch);
            if (matchAddrClientString.equals(newAddrClientString)) {
                return hashMatch.getId();
            }
        }

        // The caller's id becomes the primary key, so the entity must already carry an id.
        AddressClientId clientID = addressClient.getId();
        // If the insert throws, the default-group link below is never made.
        getJdbcTemplate().update(
                SQL_CREATE_CLIENT,
                new Object[] { clientID.toString(),
                        addressClient.getCustomerClientId(),
                        addressClient.getContactName(),
                        addressClient.getCompanyName(),
                        addressClient.getAdditionalInfo(),
                        addressClient.getAddress1(),
                        addressClient.getAddress2(),
                        addressClient.getCity(),
                        addressClient.getProvState(),
                        addressClient.getCountryCode().toString(),
                        addressClient.getPostalZipCode(),
                        addressClient.getContactNumber(),
                        addressClient.getReceiverVatNumber(),
                        addressClient.getPrimaryEmailAddress(),
                        addressClient.getSecondaryEmailAddress(), md5Hash });

        // Without this link, the MOBO filters could not find the new row, and get, update and the
        // searches would miss it.
        localAddressGroupClientDao.addToDefaultGroup(clientID);
        return clientID;
    }

    /**
     * When create finds an identical client, the returned id differs from the expected one and
     * that client's groups are left unchanged. For example, new id X matching stored Y returns Y
     * with no set call. A null group leaves a new client only in the default group.
     */
    @Override
    public AddressClientId create(AddressClient addressClient,
            AddressGroupId singleGroupID) {
        AddressClientId expectedClientID = addressClient.getId();
        AddressClientId clientID = create(addressClient);
        if (singleGroupID != null && clientID.equals(expectedClientID)) {
            // Passes a one-element list holding the requested group for the new client.
            localAddressGroupClientDao.set(clientID, Collections
                    .singletonList(singleGroupID));
        }
        return clientID;
    }

    /**
     * A client also linked to another MOBO keeps its row and is only unlinked from groups.
     * Otherwise the row is deleted by id, whatever its MOBO.
     */
    @Override
    public void delete(AddressClientId addressClientId) {
        if (localAddressGroupClientDao.isClientInOtherMOBO(addressClientId)) {
            localAddressGroupClientDao.removeClientFromGroups(addressClientId,
                    true);
        } else {
            getJdbcTemplate().update(SQL_DELETE_CLIENT_ANY_MOBO,
                    new Object[] { addressClientId.toString() });
        }
    }

    @Override
    public void deleteAll() {
        // This must run before the groups are deleted. The MOBO filter finds clients only through
        // their group links, so deleting groups first would leave nothing to match. A client shared
        // with another MOBO is kept and only unlinked from this MOBO's groups.
        getJdbcTemplate().update(SQL_DELETE_ALL_CLIENTS,
                new Object[] { getMOBOCustomerId(), getMOBOCustomerId() });
        // The default group is cleared after the row delete, because that delete locates this
        // MOBO's clients through these very links.
        localAddressGroupClientDao.clearGroup(localAddressGroupDAO.getDefaultGroupID());
        localAddressGroupDAO.deleteAll();
    }

    /**
     * Rejects the default group with an unmessaged IllegalArgumentException. With AND binding
     * tighter than OR, a client in group G and the same MOBO's default group is deleted. A client
     * in G and a non-default group H is kept and only unlinked from G.
     */
    @Override
    public void deleteAll(AddressGroupId addressGroupId) {
        if (addressGroupId.equals(localAddressGroupDAO.getDefaultGroupID())) {
            throw new IllegalArgumentException();
        }
        getJdbcTemplate().update( SQL_DELETE_ALL_CLIENTS_IN_GROUP  , new Object[] {
                getMOBOCustomerId(), addressGroupId.toString(),getMOBOCustomerId(), addressGroupId.toString()});
        // Clearing runs after the delete, since the delete's group filter finds its rows through
        // these links.
        localAddressGroupClientDao.clearGroup(addressGroupId);
    }

    /**
     * queryForObject demands exactly one row. An unknown id, or one not linked to the current
     * MOBO, makes Spring throw rather than return null.
     */
    @Override
    public AddressClient get(AddressClientId addressClientId) {
        return getJdbcTemplate().queryForObject(
                SQL_QUERY_CLIENT_BY_ID, new ClientMapper(),
                new Object[] { addressClientId.toString(),
                        getMOBOCustomerId() });
    }

    /**
     * Bind order follows SQL_ALL_CLIENTS_IN_GROUP: the MOBO number, then the group id.
     */
    @Override
    public Collection<AddressClientId> getAllIds(AddressGroupId addressGroupId) {
        return getJdbcTemplate().query(SQL_ALL_CLIENTS_IN_GROUP,
                new ClientIDMapper(),
                new Object[] { getMOBOCustomerId(), addressGroupId.toString() });
    }

    /**
     * Returns full entities so create can rebuild and compare each field string. findByMd5 below
     * returns ids only.
     */
    private List<AddressClient> findByMD5(String md5Hash) {
        return getJdbcTemplate().query(SQL_QUERY_CLIENTS_BY_HASH,
                new ClientMapper(), new Object[] { md5Hash, getMOBOCustomerId() });
    }

    /**
     * Process a string for use in SQL like statement, escaping percents,
     * underscores and backslashes.
     * 
     * @param str
     *            the initial string
     * @return the escaped string
     */
    private String escape(String str) {
        // Escape backslashes with backslash
        str = str.replace("\\", "\\\\");
        // Escape percent with backslash
        str = str.replace("%", "\\%");
        // Escape underscore with backslash
        str = str.replace("_", "\\_");
        // Backslashes are doubled before % and _ are prefixed, otherwise the added escape
        // characters would be doubled too. For example, a_b%c becomes a\_b\%c.
        return str;

    }

    /**
     * This contains the translation between sort criteria and the actual
     * column.
     */
    private static final Map<SortCriteria, String> SORT_COLUMN_MAP = new HashMap<SortCriteria, String>();
    static {
        // None sorts by the literal '', which gives every row the same value.
        // SortingClientIDMapper turns that empty string into null.
        SORT_COLUMN_MAP.put(SortCriteria.None, "''");
        // Any SortCriteria without an entry here makes addSortOrder throw.
        SORT_COLUMN_MAP.put(SortCriteria.ClientID, CUST_CLIENT_ID);
        SORT_COLUMN_MAP.put(SortCriteria.Name, CONTACT_NAME);
        SORT_COLUMN_MAP.put(SortCriteria.Company, COMPANY_NAME);
        SORT_COLUMN_MAP.put(SortCriteria.Addr1, ADDR_LN1);
        SORT_COLUMN_MAP.put(SortCriteria.City, "city");
        SORT_COLUMN_MAP.put(SortCriteria.ProvState, PROVINCE);
        SORT_COLUMN_MAP.put(SortCriteria.PostalZipCode, POSTAL_ZIP);
        SORT_COLUMN_MAP.put(SortCriteria.Country, CNTRY_CD);
    }

    /**
     * With blank text the query returns every client of the group for this MOBO. Otherwise it adds
     * one OR-joined group of lower(column) like clauses, all using the same pattern, so a hit in
     * any column matches case-insensitively.
     */
    @Override
    public List<IDAndSortValue<AddressClientId>> quickSearch(String searchText,
            AddressGroupId addressGroupId, SortCriteria sortCriteria) {
        StringBuilder searchSql = new StringBuilder();
        searchSql.append(SQL_QUERY_QUICK_SEARCH_BASE);

        // The placeholder exists only in the base text, so it is replaced before any clauses are
        // appended.
        addSortOrder(searchSql, sortCriteria);

        // trimToEmpty turns null into an empty string, so a null search text counts as blank.
        searchText = StringUtils.trimToEmpty(searchText).toLowerCase();
        Object[] args;
        if (searchText.length() > 0) {
            // Slots 0 and 1 are filled after the branch, so both array sizes share that code.
            args = new Object[2 + SEARCH_COLUMNS.length];
            // For example, "  O_B " becomes "o_b" and then the pattern "%o\_b%".
            searchText = "%" + escape(searchText) + "%";

            searchSql.append(" and (");
            // Starting at 2 leaves room for the filter values, and idx > 2 marks every clause
            // after the first.
            int idx = 2;
            for (String colName : SEARCH_COLUMNS) {
                if (idx > 2) {
                    searchSql.append(" or ");
                }
                searchSql.append("lower(");
                searchSql.append(colName);
                // The Java literal produces escape '\' in the SQL, naming backslash as the
                // character escape() inserted.
                searchSql.append(") like ? escape '\\'"); // Must follow string
                                                            // with escape char
                args[idx++] = searchText;
            }
            searchSql.append(")");
        } else {
            args = new Object[2];
        }
        // These fill the two placeholders of SQL_FILTER_GROUP, which come before every like
        // placeholder in the statement.
        args[0] = getMOBOCustomerId();
        args[1] = addressGroupId.toString();

        return getJdbcTemplate().query(searchSql.toString(),
                new SortingClientIDMapper(), args);
    }

    /**
     * Finds the column name, we have a two level lookup to weed out the error
     * cases:<br />
     * <li>We don't know about the criteria in the map, one of the map is not
     * updated.
     * <li>We don't find the column name in the query.
     * 
     * @param searchSql
     *            the query
     * @param sortCriteria
     *            the sort criteria
     */
    private void addSortOrder(StringBuilder searchSql, SortCriteria sortCriteria) {
        // A null sortCriteria also yields null here, because the map holds no null key, and so it
        // ends in IllegalArgumentException.
        String colName = SORT_COLUMN_MAP.get(sortCriteria);
        if (colName == null) {
            throw new IllegalArgumentException("Can't find column name for sort "
                    + sortCriteria);
        }
        // Only the first occurrence is replaced.
        int colNamePos = searchSql.indexOf(SORT_COL_PLACEHOLDER);
        if (colNamePos == -1) {
            throw new IllegalStateException(
                    "Can't find position in query for sort order");
        }
        // For example, Name gives "select address_client_id, contact_nme as sort_order from
        // address_client where ...".
        searchSql.replace(colNamePos, colNamePos + SORT_COL_PLACEHOLDER.length(), colName);
    }

    /**
     * If allAddress is among the keys, OR joins the clauses. The allAddress entry itself adds no
     * clause.
     */
    @Override
    public List<IDAndSortValue<AddressClientId>> find(
            AddressSearchCriteria criteria, AddressGroupId addressGroupId,
            SortCriteria sortCriteria) {

        StringBuilder sql = new StringBuilder();
        sql.append(SQL_QUERY_ADVANCED_SEARCH_BASE);

        addSortOrder(sql, sortCriteria);

        List<Object> parms = new ArrayList<Object>();
        parms.add(getMOBOCustomerId());
        parms.add(addressGroupId.toString());

        // Each non-blank criterion adds one clause, and its parameter is added in the same
        // iteration, so placeholders and values stay aligned. The clauses are joined with AND, or
        // with OR for an all-fields search. Blank criteria are skipped. If all criteria are blank,
        // the whole group is returned.
        boolean anyField = criteria.getQueryMap().containsKey(AddressSearchField.allAddress);
        for (Map.Entry<AddressSearchField, String> entry : criteria.getQueryMap().entrySet()) {
            // trimToEmpty makes a null criterion value count as blank.
            String searchText = StringUtils.trimToEmpty(entry.getValue()).toLowerCase();
            if (searchText.length() == 0) {
                continue;
            }
            searchText = "%" + escape(searchText) + "%";
            String colName;
            switch (entry.getKey()) {
            case addressLineOne:
                colName = ADDR_LN1;
                break;
            case addressLineTwo:
                colName = ADDR_LN2;
                break;
            case addtionalAddress:
                colName = ADDTNL_ADDR;
                break;
            case city:
                colName = "city";
                break;
            case clientId:
                colName = CUST_CLIENT_ID;
                break;
            case companyName:
                colName = COMPANY_NAME;
                break;
            case contactName:
                colName = CONTACT_NAME;
                break;
            case country:
                colName = CNTRY_CD;
                break;
            case postalCode:
                colName = POSTAL_ZIP;
                break;
            case province:
                colName = PROVINCE;
                break;
            // The all-fields text goes on in the field queries copied from it.
            case allAddress:
                continue;
            // Any field with no column mapping above fails the whole search, not just its own
            // clause.
            default:
                throw new IllegalArgumentException("unexpected search field "
                        + entry.getKey());
            }

            // parms.size() == 2 marks the first clause, which opens the parenthesis. For example,
            // contactName "Smith" and city "ott" without allAddress give " and (lower(contact_nme)
            // like ? escape '\' and lower(city) like ? escape '\')" with bind values [mobo, group,
            // "%smith%", "%ott%"].
            sql.append(parms.size() == 2 ? " and (" : anyField ? " or " : " and ");
            sql.append("lower(");
            sql.append(colName);
            sql.append(") like ? escape '\\'"); // String is followed with
                                                // escaping of the
            // backslash.
            parms.add(searchText);
        }
        // The parenthesis is closed only if the first clause opened it.
        if (parms.size() > 2) {
            sql.append(')');
        }

        return getJdbcTemplate().query(sql.toString(),
                new SortingClientIDMapper(), parms.toArray());
    }

    /**
     * Hashes the new field values and checks this MOBO's clients with the same hash. It fetches
     * each one with get, skips the client being updated, and deletes the first other client whose
     * full string matches before writing the new values.
     */
    @Override
    public void update(AddressClient addressClient) {
        String md5Hash = Md5Encode.encode(makeAddressClientString(addressClient));

        List<AddressClientId> aclIds = findByMd5(md5Hash);
        if (!aclIds.isEmpty()) {
            for (AddressClientId addressClientId : aclIds) {
                AddressClient aClient = get(addressClientId);
                // The client being updated may already hold the same hash, so it is excluded from
                // the comparison.
                if (!addressClient.getId().equals(aClient.getId())) {
                    if (compareAddresses(addressClient, aClient)) {
                        // delete either unlinks a client shared with another MOBO or removes the
                        // row. break limits this to one client per update.
                        delete(addressClientId);
                        break;
                    }

                }
            }
        }

        // Bind order matches SQL_UPDATE_CLIENT: 15 column values, then the id, then the MOBO
        // number.
        int count = getJdbcTemplate().update(
                SQL_UPDATE_CLIENT,
                new Object[] { addressClient.getCustomerClientId(),
                        addressClient.getContactName(),
                        addressClient.getCompanyName(),
                        addressClient.getAdditionalInfo(),
                        addressClient.getAddress1(),
                        addressClient.getAddress2(), addressClient.getCity(),
                        addressClient.getProvState(),
                        addressClient.getCountryCode().toString(),
                        addressClient.getPostalZipCode(),
                        addressClient.getContactNumber(),
                        addressClient.getReceiverVatNumber(),
                        addressClient.getPrimaryEmailAddress(),
                        addressClient.getSecondaryEmailAddress(), md5Hash,
                        addressClient.getId().toString(), getMOBOCustomerId() });
        // A count of 0 means the id is absent or not linked to the current MOBO.
        if (count != 1) {
            throw new DataRetrievalFailureException("client not found");
        }
    }

    /**
     * Build up the string of address values separated by slashes that will then be converted
     * to an MD5 hash value for identification of duplicates.
     * 
     * @param addressClient
     *            the address client
     * @return the combined address string
     */
    private String makeAddressClientString(AddressClient addressClient) {
        // The contact phone number is not appended, so clients that differ only there give equal
        // strings. A null field is appended as the text null, and a null country code throws
        // before any SQL runs.
        StringBuilder addressClientString = new StringBuilder();
        addressClientString.append(addressClient.getCustomerClientId());
        addressClientString.append("/");
        addressClientString.append(addressClient.getContactName());
        addressClientString.append("/");
        addressClientString.append(addressClient.getCompanyName());
        addressClientString.append("/");
        addressClientString.append(addressClient.getAdditionalInfo());
        addressClientString.append("/");
        addressClientString.append(addressClient.getAddress1());
        addressClientString.append("/");
        addressClientString.append(addressClient.getAddress2());
        addressClientString.append("/");
        addressClientString.append(addressClient.getCity());
        addressClientString.append("/");
        addressClientString.append(addressClient.getProvState());
        addressClientString.append("/");
        addressClientString.append(addressClient.getCountryCode().toString());
        addressClientString.append("/");
        addressClientString.append(addressClient.getPostalZipCode());
        addressClientString.append("/");
        addressClientString.append(addressClient.getPrimaryEmailAddress());
        addressClientString.append("/");
        addressClientString.append(addressClient.getSecondaryEmailAddress());
        addressClientString.append("/");
        addressClientString.append(addressClient.getReceiverVatNumber());

        return addressClientString.toString();

    }

    @Override
    public Class<AddressClient> getEntityClass() {
        return AddressClient.class;
    }

    /**
     * Row Mapper that extracts the client ID from the named client ID column.
     * 
     */
    private static class ClientIDMapper implements RowMapper<AddressClientId> {
        /**
         * Reads the id by column name. getAllIds uses it.
         */
        @Override
        public AddressClientId mapRow(ResultSet rs, int row)
                throws SQLException {
            return new AddressClientId(rs.getString(ADD_CLIENT_ID));
        }
    }

    /**
     * Row Mapper that extracts the client ID from the result with an unnamed
     * sorted column.
     * 
     */
    private static class SortingClientIDMapper implements
            RowMapper<IDAndSortValue<AddressClientId>> {
        @Override
        public IDAndSortValue<AddressClientId> mapRow(ResultSet rs, int row)
                throws SQLException {
            // Reads by position, so it works with the aliased sort_order column.
            AddressClientId id = AddressClientId.valueOf(rs.getString(1));
            String sortValue = rs.getString(2);
            // An empty sort value, such as the '' that None selects, becomes null.
            if (sortValue != null && sortValue.length() == 0) {
                sortValue = null;
            }
            return new IDAndSortValue<AddressClientId>(id, sortValue);
        }
    }

    /**
     * Map address client result
     */
    private static class ClientMapper implements RowMapper<AddressClient> {
        /**
         * Maps select * rows by column name. The stored md5_hash is not read into the entity, and
         * the country text goes through CountryCode.getInstance.
         */
        @Override
        public AddressClient mapRow(ResultSet rs, int row) throws SQLException {
            AddressClientId addressClientId = new AddressClientId(rs
                    .getString(ADD_CLIENT_ID));
            AddressClient addressClient = new AddressClient(addressClientId);
            addressClient.setCustomerClientId(rs.getString(CUST_CLIENT_ID));
            addressClient.setContactName(rs.getString(CONTACT_NAME));
            addressClient.setCompanyName(rs.getString(COMPANY_NAME));
            addressClient.setAdditionalInfo(rs.getString(ADDTNL_ADDR));
            addressClient.setAddress1(rs.getString(ADDR_LN1));
            addressClient.setAddress2(rs.getString(ADDR_LN2));
            addressClient.setCity(rs.getString("city"));
            addressClient.setProvState(rs.getString(PROVINCE));
            addressClient.setCountryCode(CountryCode.getInstance(rs.getString(CNTRY_CD)));
            addressClient.setPostalZipCode(rs.getString(POSTAL_ZIP));
            addressClient.setContactNumber(rs.getString("contact_phone_nbr"));
            addressClient.setReceiverVatNumber(rs
                    .getString("receiver_vat_nbr"));
            addressClient.setPrimaryEmailAddress(rs
                    .getString("primary_email_address"));
            addressClient.setSecondaryEmailAddress(rs
                    .getString("secondary_email_address"));
            return addressClient;
        }
    }

    /**
     * Compare two address clients
     */
   private boolean compareAddresses(AddressClient aClient1,
            AddressClient aClient2) {
        // Equality of the two field strings is the duplicate test used by update. It matches the
        // test create applies to hash matches.
        return makeAddressClientString(aClient1).equals(
                makeAddressClientString(aClient2));

    }

    /**
     * Row mapper that extracts the client id from the result.
     * 
     * 
     */
    private static class IdMapper implements RowMapper<AddressClientId> {
        /**
         * Extracts the id by column name, just as ClientIDMapper does. findByMd5 uses it.
         */
        @Override
        public AddressClientId mapRow(ResultSet rs, int row)
                throws SQLException {
            return new AddressClientId(rs.getString(ADD_CLIENT_ID));
        }
    }

    /**
     * Ids of the current MOBO's clients with this hash, used by update. It differs from the
     * private findByMD5 only in returning ids rather than full entities.
     */
    public List<AddressClientId> findByMd5(String md5Hash) {
        return getJdbcTemplate().query(SQL_QUERY_CLIENTID_BY_HASH,
                new IdMapper(), new Object[] { md5Hash, getMOBOCustomerId() });

    }
}
