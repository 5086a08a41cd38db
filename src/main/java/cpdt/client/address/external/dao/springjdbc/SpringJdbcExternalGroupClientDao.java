/*
 * Link DAO between external clients and groups; the external book is read-only, so setting a
 * client's groups always throws UnsupportedOperationException.
 */
package cpdt.client.address.external.dao.springjdbc;

import cpdt.client.address.external.dao.ExternalAddressGroupClientDao;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;

import java.util.List;

public class SpringJdbcExternalGroupClientDao extends BaseJdbcLocalDao implements
        ExternalAddressGroupClientDao {

    @Override
    public void set(AddressClientId addressClientId, List<AddressGroupId> addressGroupIds) {
        throw new UnsupportedOperationException("external address book is read-only");
    }

}
