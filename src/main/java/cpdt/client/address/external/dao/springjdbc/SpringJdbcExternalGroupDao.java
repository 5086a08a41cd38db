/*
 * Reads address groups of the external book and throws UnsupportedOperationException on create,
 * update and delete. The default group, DEFAULT_GROUP_ID, is not stored: get builds it in memory
 * and both getAllIds methods put it first. Other groups come from the address_group table. A
 * client's group is taken from the address_group_id column of its own address_client row, so each
 * client has the default group plus at most one stored group.
 */
package cpdt.client.address.external.dao.springjdbc;

import cpdt.client.address.external.dao.ExternalAddressGroupDao;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.RowMapper;

public class SpringJdbcExternalGroupDao extends BaseJdbcLocalDao implements ExternalAddressGroupDao {

    /**
     * Membership is read from the client's own row rather than from a link table.
     */
    private static final String SQL_QUERY_GROUP_FOR_CLIENT = "select address_group_id from address_client"
            + " where address_client_id=?";

    private static final String SQL_QUERY_BY_ID = "select * from address_group where address_group_id=?";

    /**
     * Returns every address_group row; the default group is added in code instead.
     */
    private static final String SQL_QUERY_ALL_NON_DEFAULT_IDS = "select address_group_id from address_group";

    private static final String EXTRNL_ADDR_BOOK = "external address book is read-only";

    @Override
    public void create(AddressGroup addressGroup) throws DataIntegrityViolationException {
        throw new UnsupportedOperationException(EXTRNL_ADDR_BOOK);
    }

    @Override
    public void delete(AddressGroupId addressGroupId) {
        throw new UnsupportedOperationException(EXTRNL_ADDR_BOOK);
    }

    @Override
    public AddressGroup get(AddressGroupId addressGroupId) throws DataRetrievalFailureException {
        // The default group has no row, so it is built here with description "Address Book" and
        // the default flag set.
        if (DEFAULT_GROUP_ID.equals(addressGroupId)) {
            AddressGroup defaultGroup = new AddressGroup(DEFAULT_GROUP_ID);
            defaultGroup.setAddressGroupDesc("Address Book");
            defaultGroup.setDefaultGroup(true);

            return defaultGroup;
        }

        // Throws a DataRetrievalFailureException subtype unless exactly one group row matches.
        return getJdbcTemplate().queryForObject(SQL_QUERY_BY_ID, new GroupMapper(),
                addressGroupId.toString());
    }

    @Override
    public Collection<AddressGroupId> getAllIds() {
        List<AddressGroupId> ids = new ArrayList<AddressGroupId>();
        // The default group always comes first, followed by the stored groups in query order.
        ids.add(DEFAULT_GROUP_ID);

        ids.addAll(getJdbcTemplate().query(SQL_QUERY_ALL_NON_DEFAULT_IDS, new GroupIDMapper()));

        return ids;
    }

    @Override
    public Collection<AddressGroupId> getAllIds(AddressClientId addressClientId) {
        List<AddressGroupId> ids = new ArrayList<AddressGroupId>();

        ids.add(DEFAULT_GROUP_ID);

        // An unknown client gives no rows and so only the default group. A client row whose group
        // is "12" gives [-1, 12].
        List<AddressGroupId> otherGroups = getJdbcTemplate().query(SQL_QUERY_GROUP_FOR_CLIENT,
                new GroupIDMapper(), addressClientId.toString());
        if (!otherGroups.isEmpty()) {
            // Only the first row is used, and a null group column (mapped to null) adds nothing.
            AddressGroupId groupID = otherGroups.get(0);
            if (groupID != null)
                ids.add(groupID);

        }

        return ids;
    }

    @Override
    public void update(AddressGroup addressGroup) {
        throw new UnsupportedOperationException(EXTRNL_ADDR_BOOK);
    }

    @Override
    public Class<AddressGroup> getEntityClass() {
        return AddressGroup.class;
    }

    private static class GroupIDMapper implements RowMapper<AddressGroupId> {
        @Override
        public AddressGroupId mapRow(ResultSet rs, int row) throws SQLException {
            String groupID = rs.getString("address_group_id");
            // Returns null for a client with no group, so getAllIds(AddressClientId) can skip it.
            if (groupID == null)
                return null;

            return new AddressGroupId(groupID);
        }
    }

    private static class GroupMapper implements RowMapper<AddressGroup> {

        private static final int MAX_DESC_LENGTH = 80;

        @Override
        public AddressGroup mapRow(ResultSet rs, int row) throws SQLException {
            String id = rs.getString("address_group_id");
            AddressGroup group = new AddressGroup(new AddressGroupId(id));

            String desc = rs.getString("address_group_desc");
            // Descriptions longer than 80 characters are cut to their first 80; stored groups are
            // never marked as the default group.
            if (desc != null && desc.length() > MAX_DESC_LENGTH) {
                desc = desc.substring(0, MAX_DESC_LENGTH);
            }

            group.setAddressGroupDesc(desc);
            group.setDefaultGroup(false);

            return group;
        }

    }
}
