/*
 * Loads address clients one at a time through AddressClientService for the lazy list, turning a
 * Spring DataRetrievalFailureException into EntityNotFoundException. The batch method looks up
 * each id in order and returns a list aligned with the input, with null where a lookup failed,
 * unless the failed id is the required one, in which case the exception propagates and no list is
 * returned.
 */
package cpdt.client.address.service.impl;

import cpdt.client.address.service.AddressClientService;
import cpdt.client.lazylist.EntityFetcher;
import cpdt.client.lazylist.EntityNotFoundException;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;

import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataRetrievalFailureException;

/**
 * Fetches addresses from database on demand.
 *
 */
public class AddressClientFetcher implements EntityFetcher<AddressClient, AddressClientId> {

	private final AddressClientService svc;

	public AddressClientFetcher(final AddressClientService svc) {
		this.svc = svc;
	}

	@Override
	public AddressClient getEntityByID(AddressClientId id) throws EntityNotFoundException {
		try {
			return svc.getAddressClient(id);
		} catch (DataRetrievalFailureException ex) {
			throw new EntityNotFoundException(AddressClient.class, id);
		}
	}

	@Override
	public List<AddressClient> getEntitiesByID(final List<AddressClientId> ids, final AddressClientId requiredID) throws
			EntityNotFoundException {
		// Checking before any lookup ensures a required id can be reported as missing; for ids [a,
		// b] with requiredID c the call is rejected at once.
		if (requiredID != null && !ids.contains(requiredID)) {
			throw new IllegalArgumentException("requiredID must be in ids");
		}
		final List<AddressClient> addresses = new ArrayList<AddressClient>(ids.size());
		for (AddressClientId id : ids) {
			AddressClient addr;
			try {
				addr = getEntityByID(id);
			}
			catch (EntityNotFoundException ex) {
				// if required id missed then throws exception else just add null value
				if (requiredID != null && requiredID.equals(id)) {
					throw ex;
				}
				addr = null;
			}
			addresses.add(addr);
		}
		return addresses;
	}

}
