/*
 * Reads client rows from the address_client table of the external address book, and throws
 * UnsupportedOperationException on every create, update and delete. quickSearch and find build a
 * select of the client id plus one sort column, filter it with case-insensitive escaped LIKE
 * conditions and, unless the group is DEFAULT_GROUP_ID, with address_group_id. get maps one full
 * row through ClientMapper. ClientMapper cuts each column to its length limit and tidies province
 * and postal code for Canada and the USA. getAllIds lists ids for the whole book or for one group.
 * All queries run on the base class's shared data source.
 */
package cpdt.client.address.external.dao.springjdbc;

import cpdt.client.address.external.dao.ExternalAddressClientDao;
import cpdt.client.address.service.AddressSearchCriteria;
import cpdt.client.address.service.AddressSearchField;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.SortCriteria;
import cpdt.domain.common.CountryCode;
import cpdt.domain.util.IDAndSortValue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.RowMapper;

public class SpringJdbcExternalClientDao extends BaseJdbcLocalDao implements
        ExternalAddressClientDao {

    private static final String CUST_CLIENT_ID = "customer_client_id";

    private static final String CONTACT_NAME = "contact_nme";

    private static final String COMPANY_NAME = "company_nme";

    private static final String ADDTNL_ADDR = "additional_addr";

    private static final String ADDR_LN1 = "addr_line_1";

    private static final String ADDR_LN2 = "addr_line_2";

    private static final String PROVINCE = "province_name_or_cd";

    private static final String CNTRY_CD = "country_cd";

    private static final String POSTAL_ZIP = "postal_zip_cd";

    private static final String CONTACT_PHN = "contact_phone_nbr";

    private static final String RECEIVER_VAT = "receiver_vat_nbr";

    private static final String PRIMARY_EMAIL = "primary_email_address";

    private static final String SECONDARY_EMAIL = "secondary_email_address";

    /**
     * Message thrown by every write method of this DAO.
     */
    private static final String EXTRNL_ADDR_BOOK = "external address book is read-only";

    private static final String AND_STRING = " and ";

    private static final String WHERE_STRING = " where ";

    /**
     * quickSearch ORs one LIKE over each of these 14 columns, filling its parameter array in this
     * order.
     */
    private static final String[] SEARCH_COLUMNS = { CUST_CLIENT_ID, CONTACT_NAME, COMPANY_NAME,
            ADDTNL_ADDR, ADDR_LN1, ADDR_LN2, "city", PROVINCE, CNTRY_CD, POSTAL_ZIP, CONTACT_PHN,
            RECEIVER_VAT, PRIMARY_EMAIL, SECONDARY_EMAIL };

    private static final String SQL_QUERY_CLIENT_BY_ID = "select * from address_client where address_client_id=?";

    private static final String SORT_COL_PLACEHOLDER = "{sortcol}";

    /**
     * addSortOrder swaps the placeholder for a column name; SortingClientIDMapper reads this
     * second column by position.
     */
    private static final String SQL_QUERY_SEARCH_BASE = "select address_client_id, "
            + SORT_COL_PLACEHOLDER + " as sort_order from address_client";

    private static final String SQL_ALL_CLIENTS = "select address_client_id from address_client";

    private static final String SQL_ALL_CLIENTS_IN_GROUP = "select address_client_id "
            + "from address_client where address_group_id=?";

    /**
     * Keys are lowercase column names, because getMaxColLength lowercases before the lookup; the
     * constructor fills the map.
     */
    private final Map<String, Integer> COLUMN_MAX_LENGTHS = new HashMap<String, Integer>();

    /**
     * None selects the literal '', which SortingClientIDMapper turns into a null sort value; a
     * SortCriteria missing from this map makes addSortOrder throw.
     */
    private static final Map<SortCriteria, String> SORT_COLUMN_MAP = new HashMap<SortCriteria, String>();

    static {
        SORT_COLUMN_MAP.put(SortCriteria.None, "''");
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
     * Limits that ClientMapper.getString applies to the text it reads, for example at most 3
     * characters for country_cd.
     */
    public SpringJdbcExternalClientDao() {
        COLUMN_MAX_LENGTHS.put(CUST_CLIENT_ID, 30);
        COLUMN_MAX_LENGTHS.put(CONTACT_NAME, 44);
        COLUMN_MAX_LENGTHS.put(COMPANY_NAME, 44);
        COLUMN_MAX_LENGTHS.put(ADDTNL_ADDR, 44);
        COLUMN_MAX_LENGTHS.put(ADDR_LN1, 44);
        COLUMN_MAX_LENGTHS.put(ADDR_LN2, 44);
        COLUMN_MAX_LENGTHS.put("city", 40);
        COLUMN_MAX_LENGTHS.put(PROVINCE, 20);
        COLUMN_MAX_LENGTHS.put(CNTRY_CD, 3);
        COLUMN_MAX_LENGTHS.put(POSTAL_ZIP, 14);
        COLUMN_MAX_LENGTHS.put(CONTACT_PHN, 25);
        COLUMN_MAX_LENGTHS.put(RECEIVER_VAT, 18);
        COLUMN_MAX_LENGTHS.put(PRIMARY_EMAIL, 70);
        COLUMN_MAX_LENGTHS.put(SECONDARY_EMAIL, 70);
    }

    /**
     * The external book is read-only, so every write path throws here without touching the
     * database.
     */
    @Override
    public AddressClientId create(AddressClient addressClient)
            throws DataIntegrityViolationException {
        throw new UnsupportedOperationException(EXTRNL_ADDR_BOOK);
    }

    @Override
    public AddressClientId create(AddressClient addressClient, AddressGroupId singleGroupID)
            throws DataIntegrityViolationException {
        throw new UnsupportedOperationException(EXTRNL_ADDR_BOOK);
    }

    @Override
    public void delete(AddressClientId addressClientId) {
        throw new UnsupportedOperationException(EXTRNL_ADDR_BOOK);
    }

    @Override
    public void deleteAll() {
        throw new UnsupportedOperationException(EXTRNL_ADDR_BOOK);
    }

    @Override
    public void deleteAll(AddressGroupId addressGroupId) {
        throw new UnsupportedOperationException(EXTRNL_ADDR_BOOK);
    }

    // Escapes LIKE wildcards so the search text is matched literally.
    private String escape(String str) {
        // Backslashes are doubled first; if this came after the other replacements, the
        // backslashes they add would be doubled too.
        str = str.replace("\\", "\\\\");
        str = str.replace("%", "\\%");
        str = str.replace("_", "\\_");

        return str;
    }

    @Override
    public List<IDAndSortValue<AddressClientId>> quickSearch(String searchText,
            AddressGroupId addressGroupId, SortCriteria sortCriteria) {
        StringBuilder searchSql = new StringBuilder(SQL_QUERY_SEARCH_BASE);
        addSortOrder(searchSql, sortCriteria);
        // Any group other than DEFAULT_GROUP_ID adds an address_group_id condition.
        final boolean addGroupID = !DEFAULT_GROUP_ID.equals(addressGroupId);

        // Null or blank text becomes empty, which means no LIKE filter; lowercasing matches the
        // lower() applied to each column.
        searchText = StringUtils.trimToEmpty(searchText).toLowerCase();
        final boolean hasCriteria = searchText.length() > 0;

        // Parameter count: 14 when there is search text, plus 1 for a group. Text "main" in group
        // 7 gives 15; blank text with the default group gives 0 and lists every client.
        int idx = 0;
        int parmSize = 0;
        if (hasCriteria) {
            parmSize = SEARCH_COLUMNS.length;
        }
        if (addGroupID) {
            parmSize++;
        }

        final Object[] parms = new Object[parmSize];
        if (hasCriteria) {
            // Wrapped in % after escaping, so only these two wildcards are live and the text
            // matches anywhere in the column.
            searchText = "%" + escape(searchText) + "%";

            searchSql.append(" where (");
            for (String colName : SEARCH_COLUMNS) {
                if (idx > 0)
                    searchSql.append(" or ");

                searchSql.append("lower(");
                searchSql.append(colName);
                // The Java literal '\\' becomes SQL escape '\', the same escape character that
                // escape() inserts.
                searchSql.append(") like ? escape '\\'");

                parms[idx++] = searchText;
            }
            searchSql.append(")");
        }

        if (addGroupID) {
            if (hasCriteria) {
                searchSql.append(AND_STRING);
            } else {
                searchSql.append(WHERE_STRING);
            }

            searchSql.append("address_group_id=?");

            // After the loop idx is 14, or 0 without text, so the group id always fills the last
            // slot.
            parms[idx] = addressGroupId.toString();
        }

        // No order by is added; each row carries its sort column value in IDAndSortValue.
        return getJdbcTemplate().query(searchSql.toString(), new SortingClientIDMapper(), parms);
    }

    /**
     * Puts the column for sortCriteria in the select list, e.g. Name gives "select
     * address_client_id, contact_nme as sort_order from address_client"; a null or unmapped
     * criterion throws IllegalArgumentException.
     */
    private void addSortOrder(StringBuilder searchSql, SortCriteria sortCriteria) {
        String colName = SORT_COLUMN_MAP.get(sortCriteria);
        if (colName == null) {
            throw new IllegalArgumentException("Can't find column name for sort " + sortCriteria);
        }

        // The placeholder is looked for only in the builder passed in, so this must run before any
        // text that could contain it is appended.
        int colNamePos = searchSql.indexOf(SORT_COL_PLACEHOLDER);
        if (colNamePos == -1) {
            throw new IllegalStateException("Can't find position in query for sort order");
        }

        searchSql.replace(colNamePos, colNamePos + SORT_COL_PLACEHOLDER.length(), colName);
    }

    /**
     * Ands a substring match for each non-blank criterion (ors them for an all-fields search),
     * whereas quickSearch ors all columns.
     * Blank values are skipped, and with none left only the group filter, if any, applies.
     */
    @Override
    public List<IDAndSortValue<AddressClientId>> find(AddressSearchCriteria criteria,
            AddressGroupId addressGroupId, SortCriteria sortCriteria) {
        StringBuilder sql = new StringBuilder(SQL_QUERY_SEARCH_BASE);
        addSortOrder(sql, sortCriteria);

        List<Object> parms = new ArrayList<Object>();

        boolean hasCriteria = false;
        // If allAddress is a key at all, even with a blank value, every condition is joined with
        // or instead of and.
        boolean anyField = criteria.getQueryMap().containsKey(AddressSearchField.allAddress);
        for (Map.Entry<AddressSearchField, String> entry : criteria.getQueryMap().entrySet()) {
            // Null or blank values are skipped, so they add neither a condition nor a parameter.
            String searchText = StringUtils.trimToEmpty(entry.getValue()).toLowerCase();
            if (searchText.length() == 0)
                continue;

            searchText = "%" + escape(searchText) + "%";

            String colName;
            // Only these fields map to columns; phone, VAT and e-mail columns cannot be searched
            // through find, unlike quickSearch.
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
                default:
                    throw new IllegalArgumentException("unexpected search field " + entry.getKey());
            }

            // The first condition opens the where clause and later ones are joined with and, or
            // with or for an all-fields search.
            if (hasCriteria) {
                sql.append(anyField ? " or " : AND_STRING);
            } else {
                // The parenthesis keeps the and/or chain together, so a group condition appended
                // later applies to all of it.
                sql.append(WHERE_STRING + "(");
                hasCriteria = true;
            }

            sql.append("lower(");
            sql.append(colName);
            sql.append(") like ? escape '\\'");
            parms.add(searchText);
        }
        if (hasCriteria) {
            sql.append(')');
        }

        // Example: contactName "bob", city "ott" and group 7 give "where (lower(contact_nme) like
        // ? ... and lower(city) like ? ...) and address_group_id=?" with parameters %bob%, %ott%,
        // "7".
        if (!DEFAULT_GROUP_ID.equals(addressGroupId)) {
            if (hasCriteria) {
                sql.append(AND_STRING);
            } else {
                sql.append(WHERE_STRING);
            }

            sql.append("address_group_id=?");

            parms.add(addressGroupId.toString());
        }

        // Parameters were appended in the same order as their placeholders in the SQL.
        return getJdbcTemplate().query(sql.toString(), new SortingClientIDMapper(), parms.toArray());
    }

    @Override
    public AddressClient get(AddressClientId addressClientId) throws DataRetrievalFailureException {
        // queryForObject throws a DataRetrievalFailureException subtype unless exactly one row
        // matches.
        return getJdbcTemplate().queryForObject(SQL_QUERY_CLIENT_BY_ID,
                new ClientMapper(), addressClientId.toString());
    }

    @Override
    public Collection<AddressClientId> getAllIds(AddressGroupId addressGroupId) {
        // The default group stands for the whole book, so every client id is returned.
        if (DEFAULT_GROUP_ID.equals(addressGroupId))
            return getJdbcTemplate().query(SQL_ALL_CLIENTS, new ClientIDMapper());

        return getJdbcTemplate().query(SQL_ALL_CLIENTS_IN_GROUP, new ClientIDMapper(),
                addressGroupId.toString());

    }

    @Override
    public void update(AddressClient addressClient) {
        throw new UnsupportedOperationException(EXTRNL_ADDR_BOOK);
    }

    @Override
    public Class<AddressClient> getEntityClass() {
        return AddressClient.class;
    }

    /**
     * Lowercases the column name before the lookup; a column with no entry gives -1.
     */
    private int getMaxColLength(String colName) {
        Integer maxColLength = COLUMN_MAX_LENGTHS.get(colName.toLowerCase());
        return maxColLength == null ? -1 : maxColLength.intValue();
    }

    private static class ClientIDMapper implements RowMapper<AddressClientId> {
        @Override
        public AddressClientId mapRow(ResultSet rs, int row) throws SQLException {
            return new AddressClientId(rs.getString("address_client_id"));
        }
    }

    /**
     * Reads by position: column 1 is the client id and column 2 is sort_order. An empty sort value
     * becomes null, so SortCriteria.None rows carry null.
     */
    private static class SortingClientIDMapper implements
            RowMapper<IDAndSortValue<AddressClientId>> {
        @Override
        public IDAndSortValue<AddressClientId> mapRow(ResultSet rs, int row) throws SQLException {
            AddressClientId id = AddressClientId.valueOf(rs.getString(1));
            String sortValue = rs.getString(2);
            if (sortValue != null && sortValue.length() == 0)
                sortValue = null;

            return new IDAndSortValue<AddressClientId>(id, sortValue);
        }
    }

    /**
     * Not static, because getString calls the outer instance's getMaxColLength.
     */
    private class ClientMapper implements RowMapper<AddressClient> {

        /**
         * Returns the column cut to its limit; a 50-character contact_nme comes back as its first
         * 44 characters. Null stays null.
         */
        private String getString(ResultSet rs, String colName) throws SQLException {
            String str = rs.getString(colName);
            if (str != null) {
                int maxLen = getMaxColLength(colName);
                int len = str.length();

                if (len > maxLen)
                    return str.substring(0, maxLen);
            }

            return str;
        }

        @Override
        public AddressClient mapRow(ResultSet rs, int row) throws SQLException {

            AddressClientId addressClientId = new AddressClientId(rs.getString("address_client_id"));
            AddressClient addressClient = new AddressClient(addressClientId);

            addressClient.setCustomerClientId(getString(rs, CUST_CLIENT_ID));
            addressClient.setContactName(getString(rs, CONTACT_NAME));
            addressClient.setCompanyName(getString(rs, COMPANY_NAME));
            addressClient.setAdditionalInfo(getString(rs, ADDTNL_ADDR));
            addressClient.setAddress1(getString(rs, ADDR_LN1));
            addressClient.setAddress2(getString(rs, ADDR_LN2));
            addressClient.setCity(getString(rs, "city"));

            // The country is trimmed, blank becomes null, and the result is uppercased before the
            // lookup, so "ca " is looked up as "CA".
            String countryStr = StringUtils.trimToNull(getString(rs, CNTRY_CD));
            if (countryStr != null)
                countryStr = countryStr.toUpperCase();
            CountryCode countryCode = CountryCode.getInstance(countryStr);

            String provState = getString(rs, PROVINCE);
            String postalZip = getString(rs, POSTAL_ZIP);

            // Only Canada and the USA get this tidying; for any other country province and postal
            // code keep their raw, length-limited values.
            if (CountryCode.CANADA.equals(countryCode)) {
                provState = StringUtils.trimToNull(provState);
                postalZip = StringUtils.trimToNull(postalZip);
                if (provState != null)
                    provState = provState.toUpperCase();
                if (postalZip != null) {
                    postalZip = postalZip.toUpperCase();
                    // Spaces and hyphens are removed: "k1a 0b1" becomes "K1A0B1".
                    postalZip = StringUtils.replaceChars(postalZip, " -", null);
                }
            } else if (CountryCode.USA.equals(countryCode)) {
                provState = StringUtils.trimToNull(provState);
                postalZip = StringUtils.trimToNull(postalZip);
                if (provState != null)
                    provState = provState.toUpperCase();
                if (postalZip != null) {
                    postalZip = postalZip.toUpperCase();
                    // Whitespace goes first, so "12345 6789" becomes "123456789" before the ZIP+4
                    // check below.
                    postalZip = StringUtils.deleteWhitespace(postalZip);
                    // normalize ZIP+4 to the "12345-6789" form
                    if (postalZip.length() > 5) {
                        char ch = postalZip.charAt(5);
                        if (ch != '-') {
                            StringBuilder buf = new StringBuilder();
                            buf.append(postalZip.substring(0, 5));
                            buf.append('-');
                            // A digit at position 5 is kept: "123456789" gives "12345-6789". Any
                            // other character is replaced: "12345/6789" gives "12345-6789". Codes
                            // of five characters or fewer are left as they are.
                            if (Character.isDigit(ch))
                                buf.append(postalZip.substring(5));
                            else
                                buf.append(postalZip.substring(6));

                            postalZip = buf.toString();
                        }
                    }
                }
            }

            addressClient.setCountryCode(countryCode);
            addressClient.setProvState(provState);
            addressClient.setPostalZipCode(postalZip);

            addressClient.setContactNumber(getString(rs, CONTACT_PHN));
            addressClient.setReceiverVatNumber(getString(rs, RECEIVER_VAT));
            addressClient.setPrimaryEmailAddress(getString(rs, PRIMARY_EMAIL));
            addressClient.setSecondaryEmailAddress(getString(rs, SECONDARY_EMAIL));

            return addressClient;
        }
    }
}
