/*
 * Stores address groups in address_group, with every read and write filtered by the current mobo
 * number. Each mobo has a default group (indicator '1', description 'Address Book') that
 * getDefaultGroupID creates when it is missing; create, update and delete touch only non-default
 * rows ('0'). update and delete treat zero affected rows as an integrity error. Rows are turned
 * into ids or groups by the two nested mappers, and getAllIds can create the default group as a
 * side effect.
 */
package cpdt.client.address.local.dao.springjdbc;

import cpdt.client.address.local.dao.LocalAddressGroupDao;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.idgenerator.IDGenerator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.RowMapper;

public class SpringJdbcLocalGroupDao extends BaseJdbcLocalDao implements LocalAddressGroupDao {
  /**
   * The default group always gets this fixed description; only non-default groups take a
   * caller-supplied one.
   */
  private static final String SQL_CREATE_DEFAULT_GROUP =
    "insert into address_group(address_group_id,address_group_desc,default_group_ind,mobo_number) values " +
    "(?,'Address Book','1',?)";
  private static final String SQL_CREATE_NON_DEFAULT_GROUP =
    "insert into address_group(address_group_id,address_group_desc,default_group_ind,mobo_number) values " +
    "(?,?,'0',?)";
  private static final String SQL_QUERY_DEFAULT_GROUP =
    "select address_group_id from address_group where default_group_ind='1' and mobo_number=?";
  /**
   * distinct returns each group once even if a client is linked to it more than once.
   */
  private static final String SQL_QUERY_GROUPS_FOR_CLIENT =
    "select distinct gc.address_group_id from address_group_client gc inner join address_group g " +
    "on gc.address_group_id=g.address_group_id " +
    "where mobo_number=? and gc.address_client_id=?";
  private static final String SQL_QUERY_ALL_NON_DEFAULT_IDS =
    "select address_group_id from address_group where mobo_number=? and default_group_ind='0'";
  private static final String SQL_UPDATE_NON_DEFAULT_GROUP =
    "update address_group set address_group_desc=? where address_group_id=? and mobo_number=? " +
    "and default_group_ind='0'";
  private static final String SQL_QUERY_BY_ID =
    "select * from address_group where address_group_id=? and mobo_number=?";
  private static final String SQL_DELETE_NON_DEFAULT_GROUP =
    "delete from address_group where address_group_id=? and default_group_ind='0' and mobo_number=?";
  private static final String SQL_DELETE_ALL_NON_DEFAULT_GROUPS =
    "delete from address_group where default_group_ind='0' and mobo_number=?";

  private IDGenerator idGenerator;
  @Autowired
  public void setIdGenerator(IDGenerator idGenerator) {
    this.idGenerator = idGenerator;
  }

  /**
   * Catches only EmptyResultDataAccessException. No row leads to inserting a new default group
   * with a fresh id; more than one default row or any other query failure is thrown.
   */
  public AddressGroupId getDefaultGroupID() {
    String defaultIDStr;
    try {
      defaultIDStr = getJdbcTemplate().queryForObject(SQL_QUERY_DEFAULT_GROUP, String.class, getMOBOCustomerId());
    } catch (EmptyResultDataAccessException ex) {
      // create default group
      defaultIDStr = idGenerator.getNewId();
      getJdbcTemplate().update(SQL_CREATE_DEFAULT_GROUP, defaultIDStr, getMOBOCustomerId());
    }
    return new AddressGroupId(defaultIDStr);
  }

  /**
   * Default groups may only come from getDefaultGroupID, so one with the default flag set is
   * rejected here.
   */
  public void create(AddressGroup addressGroup) {
    if (addressGroup.isDefaultGroup())
      throw new IllegalArgumentException("creating default group");
    getJdbcTemplate().update(SQL_CREATE_NON_DEFAULT_GROUP, addressGroup.getId().toString(), addressGroup.getAddressGroupDesc(), getMOBOCustomerId());
  }

  public void delete(AddressGroupId addressGroupId) {
    // The default_group_ind='0' condition makes deleting the default group affect zero rows and
    // hit the error below.
    int count = getJdbcTemplate().update(SQL_DELETE_NON_DEFAULT_GROUP, addressGroupId.toString(), getMOBOCustomerId());
    if (count == 0) {
      // should be 1 - could be 0 if it wasn't a group or if it was the default group - neither OK
      // but in any case - error
      throw new DataIntegrityViolationException("group not deleted:" + addressGroupId);
    }
  }

  /**
   * Removes every non-default group of this mobo and keeps the default group; join rows are not
   * deleted here.
   */
  public void deleteAll() {
    getJdbcTemplate().update(SQL_DELETE_ALL_NON_DEFAULT_GROUPS, getMOBOCustomerId());
  }

  /**
   * queryForObject throws EmptyResultDataAccessException when the id does not exist in this mobo;
   * SpringJdbcLocalGroupClientDao.set relies on that to reject groups of other mobos.
   */
  public AddressGroup get(AddressGroupId addressGroupId) {
    return getJdbcTemplate().queryForObject(SQL_QUERY_BY_ID, new GroupMapper(), addressGroupId.toString(), getMOBOCustomerId());
  }

  public Collection<AddressGroupId> getAllIds() {
    List<AddressGroupId> ids = new ArrayList<>();
    // The default id is always first and is created on the spot if the mobo has none.
    ids.add(getDefaultGroupID());
    ids.addAll(getJdbcTemplate().query(SQL_QUERY_ALL_NON_DEFAULT_IDS, new GroupIDMapper(), getMOBOCustomerId()));
    return ids;
  }

  /**
   * Unlike getAllIds(), this does not create a default group; it lists the default id only if the
   * client is linked to it.
   */
  public Collection<AddressGroupId> getAllIds(AddressClientId addressClientId) {
    return getJdbcTemplate().query(SQL_QUERY_GROUPS_FOR_CLIENT, new GroupIDMapper(), getMOBOCustomerId(), addressClientId.toString());
  }

  public void update(AddressGroup addressGroup) {
    // A zero count comes from a missing id, another mobo's group or the default group, whose
    // description cannot be changed.
    int count = getJdbcTemplate().update(SQL_UPDATE_NON_DEFAULT_GROUP, addressGroup.getAddressGroupDesc(), addressGroup.getId().toString(), getMOBOCustomerId());
    if (count == 0) {
      // should be 1 - could be 0 if it wasn't a group or if it was the default group - neither OK
      // but in any case - error
      throw new DataIntegrityViolationException("group not updated:" + addressGroup.getId());
    }
  }

  public Class<AddressGroup> getEntityClass() {
    return AddressGroup.class;
  }

  private static class GroupIDMapper implements RowMapper<AddressGroupId> {
    public AddressGroupId mapRow(ResultSet rs, int row) throws SQLException {
      return new AddressGroupId(rs.getString("address_group_id"));
    }
  }
  private static class GroupMapper implements RowMapper<AddressGroup> {
    /**
     * Descriptions read back are cut to 80 characters; a 100-character value keeps only its first
     * 80.
     */
    private static final int MAX_DESC_LENGTH=80;
    public AddressGroup mapRow(ResultSet rs, int row) throws SQLException {
      String id = rs.getString("address_group_id");
      AddressGroup group = new AddressGroup(new AddressGroupId(id));
      String desc = rs.getString("address_group_desc");
      if (desc != null && desc.length() > MAX_DESC_LENGTH) {
        desc = desc.substring(0, MAX_DESC_LENGTH);
      }
      group.setAddressGroupDesc(desc);
      // Any value other than "1", including null, maps to a non-default group.
      group.setDefaultGroup("1".equals(rs.getString("default_group_ind")));

      return group;
    }
  }
}
