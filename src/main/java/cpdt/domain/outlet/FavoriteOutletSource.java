/*
 * Gives the favourite outlets of a customer within a workgroup, as a list of Outlet values.
 */
package cpdt.domain.outlet;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.Outlet;
import cpdt.domain.common.WorkgroupId;

import java.util.List;

public interface FavoriteOutletSource {

    public List<Outlet> getFavoriteOutlets(CustomerId customer, WorkgroupId workgroup);
}
