package cpdt.client.outlet.service;

import cpdt.domain.common.Outlet;
import cpdt.domain.common.OutletId;

import java.util.List;

/**
 * Service interface to encapsulate management of a user group's favorite
 * outlets.
 */
public interface FavoriteOutletService {

	/**
	 * Favorites belong to a user group, and implementations decide which customer and workgroup
	 * apply.
	 */
	public List<Outlet> getFavoriteOutlets();

	/**
	 * Replaces the whole list, while add and remove change one entry.
	 */
	public void setFavoriteOutlets(List<OutletId> newOutletIdList);

	public void addFavoriteOutlet(OutletId outletId);

	public void removeFavoriteOutlet(OutletId outletId);

	public void deleteFavoriteOutlets();
}
