/*
 * Keeps the favorite-outlet ids for a customer and workgroup through the DAO, and turns them into
 * full outlets through the outlet service when they are read. Each no-argument client method reads
 * the active customer and workgroup from the client state and forwards them to the DAO, while the
 * two-argument getFavoriteOutlets takes them explicitly. All three collaborators are injected by
 * setters and must be set before any call, because no method checks them for null.
 */
package cpdt.client.outlet.service.impl;

import cpdt.client.outlet.dao.FavoriteOutletDao;
import cpdt.client.outlet.service.FavoriteOutletService;
import cpdt.client.outlet.service.OutletService;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.Outlet;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.outlet.FavoriteOutletSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Client implementation of FavoriteOutletService. This class also implements
 * {@link FavoriteOutletSource} which provides getFavoriteOutlets() based on an
 * explicit {@link CustomerId} and {@link WorkgroupId} given as parameters.
 */
public class FavoriteOutletServiceImpl implements FavoriteOutletService, FavoriteOutletSource {
	/**
	 * Reads and writes the favorite id lists for each customer and workgroup pair, and holds only
	 * ids, never outlets.
	 */
	private FavoriteOutletDao favoriteOutletDao;
	/**
	 * Used only when reading favorites, to expand each stored id into an Outlet.
	 */
	private OutletService outletService;
	/**
	 * Every client call reads the customer and workgroup from here again, so a change of active
	 * customer applies from the next call on.
	 */
	private ClientState clientState;

	// ----------------------------------------------------------
	// FavoriteOutletService (client) interface methods
	// ----------------------------------------------------------

	public void deleteFavoriteOutlets() {
		CustomerId customer = clientState.getActiveCustomer();
		WorkgroupId workgroup = clientState.getWorkgroup();
		favoriteOutletDao.delete(customer, workgroup);
	}

	@Override
	public List<Outlet> getFavoriteOutlets() {
		CustomerId customer = clientState.getActiveCustomer();
		WorkgroupId workgroup = clientState.getWorkgroup();
		// Delegates so that the client path and the explicit-context path share one expansion
		// loop.
		return getFavoriteOutlets(customer, workgroup);
	}

	// ----------------------------------------------
	// Overloads of FavoriteOutletSource methods
	// ----------------------------------------------

	/**
	 * @param customer  Customer context for query
	 * @param workgroup Workgroup context for query
	 * @return A list of the user group's favorite outlets
	 */
	public List<Outlet> getFavoriteOutlets(final CustomerId customer, final WorkgroupId workgroup) {
		List<OutletId> oidList = favoriteOutletDao.get(customer, workgroup);
		// A new list is built on each call, so changes to this list never reach the DAO's data.
		List<Outlet> outlets = new ArrayList<Outlet>();
		// Ids are resolved one at a time in DAO order, so n favorites cost n outlet lookups. With
		// OutletServiceImpl, each lookup is dated today.
		for (OutletId id : oidList) {
			outlets.add(outletService.getOutletById(id));
		}
		return outlets;
	}

	@Override
	public void setFavoriteOutlets(List<OutletId> newOutletIdList) {
		CustomerId customer = clientState.getActiveCustomer();
		WorkgroupId workgroup = clientState.getWorkgroup();
		// The whole new id list goes to the DAO in a single call, with the context taken from the
		// client state.
		favoriteOutletDao.set(customer, workgroup, newOutletIdList);
	}

	@Override
	public void addFavoriteOutlet(OutletId outletId) {
		CustomerId customer = clientState.getActiveCustomer();
		WorkgroupId workgroup = clientState.getWorkgroup();
		favoriteOutletDao.add(customer, workgroup, outletId);
	}

	@Override
	public void removeFavoriteOutlet(OutletId outletId) {
		CustomerId customer = clientState.getActiveCustomer();
		WorkgroupId workgroup = clientState.getWorkgroup();

		favoriteOutletDao.remove(customer, workgroup, outletId);
	}

	// -----------------------------------------------------
	// Spring setter methods
	// -----------------------------------------------------

	public void setFavoriteOutletDao(final FavoriteOutletDao favoriteOutletDao) {
		this.favoriteOutletDao = favoriteOutletDao;
	}

	public void setOutletService(final OutletService outletService) {
		this.outletService = outletService;
	}

	public void setClientState(final ClientState clientState) {
		this.clientState = clientState;
	}

}
