/*
 * Implements FavoriteOutletDao by turning domain ids into strings and forwarding them to
 * FavoriteOutletRemoteService. Reads and deletes map straight onto the remote get and delete
 * calls. The set, add and remove operations all go through the remote update call and differ only
 * in the action string and the list they send. The remote service is injected through a setter, so
 * it must be set before any method is called.
 */
package cpdt.client.outlet.dao.http;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.outlet.dao.FavoriteOutletDao;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.WorkgroupId;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.springframework.dao.DataIntegrityViolationException;

public class HttpFavoriteOutletDao implements FavoriteOutletDao {
	/**
	 * Left null until setFavoriteOutletRemoteService is called; every DAO method dereferences it.
	 */
	private FavoriteOutletRemoteService favoriteOutletRemoteService;

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.FavoriteOutletDao#delete(cpdt.domain.common.CustomerId, cpdt.domain.common.WorkgroupId)
	 */
	@Override
	public void delete(CustomerId customerId, WorkgroupId workgroupId) {
		// Objects.toString(x, null) turns a null id into a null argument rather than the text
		// "null". The same conversion is used for each call below.
		this.favoriteOutletRemoteService.delete(Objects.toString(customerId, null), Objects.toString(workgroupId, null));
	}

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.FavoriteOutletDao#get(cpdt.domain.common.CustomerId, cpdt.domain.common.WorkgroupId)
	 */
	@Override
	public List<OutletId> get(CustomerId customerId, WorkgroupId workgroupId) {
		return this.favoriteOutletRemoteService.get(Objects.toString(customerId, null), Objects.toString(workgroupId, null));
	}

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.FavoriteOutletDao#set(cpdt.domain.common.CustomerId, cpdt.domain.common.WorkgroupId, java.util.List)
	 */
	@Override
	public void set(CustomerId customerId, WorkgroupId workgroupId, List<OutletId> newOutletIdList) {
		// A null list is rejected before any remote call. An empty list is passed through and
		// replaces the stored list with the sent one.
		if (newOutletIdList == null) {
			throw new IllegalArgumentException("Invalid newOutletIdList.");
		}
		this.favoriteOutletRemoteService.update(Objects.toString(customerId, null), Objects.toString(workgroupId, null), "set", newOutletIdList);
	}

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.FavoriteOutletDao#add(cpdt.domain.common.CustomerId, cpdt.domain.common.WorkgroupId, cpdt.domain.common.OutletId)
	 */
	@Override
	public void add(CustomerId customerId, WorkgroupId workgroupId, OutletId outletId) {
		if (outletId == null) {
			throw new IllegalArgumentException("Invalid outletId.");
		}
		// Only add translates errors. A DataIntegrityViolationException from the remote call is
		// reported as a duplicated-favourite ClientCommonException. Any other exception propagates
		// unchanged.
		try {
			// singletonList wraps the one id as the list body the update operation expects.
			this.favoriteOutletRemoteService.update(Objects.toString(customerId, null), Objects.toString(workgroupId, null), "add", Collections.singletonList(outletId));
		} catch (DataIntegrityViolationException ex) {
			throw new ClientCommonException(ClientCommonExceptionId.DUPLICATED_FAVOURITE_OUTLET, outletId.toString(), "already in the favourite outlet list.");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.FavoriteOutletDao#remove(cpdt.domain.common.CustomerId, cpdt.domain.common.WorkgroupId, cpdt.domain.common.OutletId)
	 */
	@Override
	public void remove(CustomerId customerId, WorkgroupId workgroupId, OutletId outletId) {
		// Remove gets the same null check as add, but a failing remote call is not translated
		// here.
		if (outletId == null) {
			throw new IllegalArgumentException("Invalid outletId.");
		}
		this.favoriteOutletRemoteService.update(Objects.toString(customerId, null), Objects.toString(workgroupId, null), "remove", Collections.singletonList(outletId));
	}

	/**
	 * Wiring hook for the remote proxy; must be called before any DAO method runs.
	 */
	public void setFavoriteOutletRemoteService(FavoriteOutletRemoteService favoriteOutletRemoteService) {
		this.favoriteOutletRemoteService = favoriteOutletRemoteService;
	}
}
