/*
 * Maintains the address_group_client rows that link address clients to groups, with every
 * statement scoped to the mobo number from getMOBOCustomerId. set replaces a client's non-default
 * memberships: it rejects a client already linked to another mobo's groups, checks each requested
 * group through the group DAO, deletes the old non-default links and then batch-inserts the new
 * ones. Default-group membership is added only by addToDefaultGroup, and removeClientFromGroups
 * deletes it only when passed true.
 */
package cpdt.client.address.local.dao.springjdbc;

import cpdt.client.address.local.dao.LocalAddressGroupClientDao;
import cpdt.client.address.local.dao.LocalAddressGroupDao;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.EmptyResultDataAccessException;

public class SpringJdbcLocalGroupClientDao extends BaseJdbcLocalDao implements LocalAddressGroupClientDao {
  /**
   * Counts the client's join rows whose group has a different mobo_number; any count above zero
   * means the client belongs to another mobo.
   */
  private static final String SQL_QUERY_CLIENT_IN_OTHER_MOBO =
    "select count(*) from address_group_client gc inner join address_group g " +
    "on gc.address_group_id=g.address_group_id " +
    "where mobo_number<>? and address_client_id=?";
  private static final String SQL_CREATE_JOIN_TO_GROUP =
    "insert into address_group_client(address_client_id,address_group_id) values (?,?)";
  private static final String SQL_DELETE_CLIENT_KEEP_DEFAULT =
    "delete from address_group_client where address_client_id=? and address_group_id in " +
    "(select address_group_id from address_group where mobo_number=? and default_group_ind='0')";  
  private static final String SQL_DELETE_CLIENT_INCL_DEFAULT =
      "delete from address_group_client where address_client_id=? and address_group_id in " +
      "(select address_group_id from address_group where mobo_number=?)";
  /**
   * The subquery limits the delete to groups of the current mobo, so an id from another mobo
   * deletes nothing.
   */
  private static final String SQL_DELETE_CLIENTS_FROM_GROUP =
    "delete from address_group_client where address_group_id=? and address_group_id in " +
    "(select address_group_id from address_group where mobo_number=?)";

  private LocalAddressGroupDao localAddressGroupDAO;
  @Autowired
  public void setLocalAddressGroupDAO(LocalAddressGroupDao localAddressGroupDAO) {
    this.localAddressGroupDAO = localAddressGroupDAO;
  }

  public void set(AddressClientId addressClientId, List<AddressGroupId> addressGroupIds) {
    if (isClientInOtherMOBO(addressClientId))
      throw new DataIntegrityViolationException("client in other mobo:" + addressClientId);
    // May insert this mobo's default group if it does not exist yet, giving it a new id.
    AddressGroupId defaultGroupId = localAddressGroupDAO.getDefaultGroupID();

    List<Object[]> args = new ArrayList<>();
    try {
      for (AddressGroupId groupID : addressGroupIds) {
        // The default group is skipped because its link is kept by the delete below, so inserting
        // it here would add a second row; for example, requested [default, A, B] yields two insert
        // rows.
        if (!groupID.equals(defaultGroupId)) {
          // The result is unused; get throws EmptyResultDataAccessException when the group is not
          // in this mobo, and that is turned into an integrity error.
          localAddressGroupDAO.get(groupID);
          args.add(new Object[]{addressClientId.toString(), groupID.toString()});
        }
      }
    } catch (EmptyResultDataAccessException ex) {
      throw new DataIntegrityViolationException("group in other mobo");
    }

    // Runs only after every requested group passed the check, so a bad group id leaves the
    // existing memberships untouched.
    removeClientFromGroups(addressClientId, false);
    // With an empty or default-only list the client keeps just the default-group link.
    if (!args.isEmpty())
      getJdbcTemplate().batchUpdate(SQL_CREATE_JOIN_TO_GROUP, args);
  }

  public void clearGroup(AddressGroupId groupID) {
    // make sure the group is in the right MOBO
    getJdbcTemplate().update(SQL_DELETE_CLIENTS_FROM_GROUP, groupID.toString(), getMOBOCustomerId());
  }

  public void removeClientFromGroups(AddressClientId clientID, boolean removeFromDefaultGroup) {
    // true also drops the default-group link; false removes only rows for groups with
    // default_group_ind '0'.
    String sql = removeFromDefaultGroup?SQL_DELETE_CLIENT_INCL_DEFAULT:SQL_DELETE_CLIENT_KEEP_DEFAULT;
    getJdbcTemplate().update(sql, clientID.toString(), getMOBOCustomerId());
  }

  public void addToDefaultGroup(AddressClientId clientID) {
    if (isClientInOtherMOBO(clientID))
      throw new DataIntegrityViolationException("client in other mobo:" + clientID);

    AddressGroupId defaultGroupId = localAddressGroupDAO.getDefaultGroupID();
    getJdbcTemplate().update(SQL_CREATE_JOIN_TO_GROUP, clientID.toString(), defaultGroupId.toString());
  }

  public boolean isClientInOtherMOBO(AddressClientId clientID) {
    // A count query always returns one row, so the result is never empty.
    int otherMOBOCount = getJdbcTemplate().queryForObject(SQL_QUERY_CLIENT_IN_OTHER_MOBO, Integer.class, getMOBOCustomerId(), clientID.toString());
    return otherMOBOCount > 0;
  }
}
