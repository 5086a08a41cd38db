package cpdt.client.address.dao;

import cpdt.client.address.service.AddressSearchCriteria;
import cpdt.client.util.EntityAccessor;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.SortCriteria;
import cpdt.domain.util.IDAndSortValue;

import java.util.Collection;
import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Persistence for AddressClient entities in the current customer and workgroup.
 */
public interface AddressClientDao extends EntityAccessor<AddressClientId, AddressClient> {
    
    /**
     * Returns the ids of clients in the given group.
     */
    Collection<AddressClientId> getAllIds(AddressGroupId addressGroupId);

    @Override
    AddressClient get(AddressClientId addressClientId) throws DataRetrievalFailureException;
    
    void delete(AddressClientId addressClientId);

    /**
     * Create the AddressClient and return its id.
     */
    AddressClientId create(AddressClient addressClient) throws DataIntegrityViolationException;

    /**
     * Create the AddressClient in the given AddressGroupId and return its id.
     */
    AddressClientId create(AddressClient addressClient, AddressGroupId singleGroupID) throws DataIntegrityViolationException;

    /**
     * Completely replace the existing AddressClient.
     */
    void update(AddressClient addressClient);

    /**
     * Look for all AddressClients that match a "quick search" using the specified searchText,
     * constrained to a specified AddressGroupId if it's not null.
     * @return list of IDAndSortValues of AddressClient, sorted according to sortCriteria
     */
    List<IDAndSortValue<AddressClientId>> quickSearch(String searchText, 
    		AddressGroupId addressGroupId, SortCriteria sortCriteria);

    /**
     * Look for all AddressClients that match the specified search criteria,
     * constrained to a specified AddressGroupId if it's not null.
     * @return list of IDAndSortValues of AddressClient, sorted according to sortCriteria
     */
    List<IDAndSortValue<AddressClientId>> find(AddressSearchCriteria criteria, 
    		AddressGroupId addressGroupId, SortCriteria sortCriteria);

	/**
	 * Removes every address client, whatever group it is in.
	 */
	void deleteAll();

	/**
	 * Removes only the clients in the given group.
	 */
	void deleteAll(AddressGroupId addressGroupId);
}
