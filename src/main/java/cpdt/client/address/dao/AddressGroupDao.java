/*
 * Declares data access for address groups on top of the generic entity accessor. It can list all
 * group ids or only those linked to one client, fetch one group, and create, update or delete
 * groups.
 */
package cpdt.client.address.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;

import java.util.Collection;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public interface AddressGroupDao extends EntityAccessor<AddressGroupId, AddressGroup> {
    
    Collection<AddressGroupId> getAllIds();

    Collection<AddressGroupId> getAllIds(AddressClientId addressClientId);

    @Override
    AddressGroup get(AddressGroupId addressGroupId) throws DataRetrievalFailureException;
    
    void delete(AddressGroupId addressGroupId);

    /**
     * Unlike the address client DAO, create returns no id.
     */
    void create(AddressGroup addressGroup) throws DataIntegrityViolationException;

    void update(AddressGroup addressGroup);

}
