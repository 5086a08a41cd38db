package cpdt.client.address.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.lazylist.LazyList;
import cpdt.client.sortvalueextractor.SortValueExtractor;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.SortCriteria;

import java.util.List;

/**
 * Provider of Client service.
 *
 */
public interface AddressClientService {

	/**
	 * Callers such as AddressClientFetcher treat a DataRetrievalFailureException from this as the
	 * address not being found.
	 */
	public AddressClient getAddressClient(final AddressClientId addressClientId);

	/**
	 * Updates the address together with its group list; failures surface as ClientCommonException.
	 */
	public AddressClient updateAddressClient(final AddressClient addressClient, final List<AddressGroupId> addressGroupIds) throws ClientCommonException;

	public void deleteAddressClient(final AddressClientId addressClientId);

	public AddressClient createAddressClient(final AddressClient addressClient, final List<AddressGroupId> addressGroupIds) throws ClientCommonException;

	/**
	 * Searches within one group; the extractor supplies the values that results are ordered by for
	 * each SortCriteria.
	 */
	public LazyList<AddressClient> quickSearch(String queryString, AddressGroupId addressGroupId, SortValueExtractor<AddressClient, SortCriteria> sortValueExtractor) throws ClientCommonException;

	/**
	 * Returns a list whose entries are loaded on demand rather than all at once.
	 */
	public LazyList<AddressClient> createLazyList();

	/**
	 * Return a list of addresses for the given group id that match multiple fine detail search filters
	 */
	LazyList<AddressClient> advancedSearch(AddressGroupId addressGroupId, AddressSearchCriteria searchCriteria, SortValueExtractor<AddressClient, SortCriteria> sortValueExtractor);

	/**
	 * Return number of addresses for a given address group
	 */
	public int getAddressCountForGroup(AddressGroupId addressGroupId);

	/**
	 * Save address and group association.
	 */
	public AddressClient saveAddressClient(AddressClient addressClient, List<AddressGroupId> newAddressGroupAssociationList) throws ClientCommonException;

	/**
	 * Get a new instance of address client.
	 */
	public AddressClient newAddressClient();

	/**
	 * Delete all clients.
	 */
	public void deleteAddressClients();

	/**
	 * Delete clients in the given group.
	 */
	public void deleteAddressClients(AddressGroupId addressGroupId);

	/**
	 * Add an address to a group.
	 */
	public void addToGroup(AddressClientId addressClientId, AddressGroupId addressGroupId);

	/**
	 * Remove an address from a group
	 */
	public void removeFromGroup(AddressClientId addressClientId, AddressGroupId addressGroupId);

}
