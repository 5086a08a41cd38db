/*
 * Declares operations on favourite outlet ids kept per customer and workgroup pair: set, get and
 * delete act on the whole list, while add and remove act on a single id.
 */
package cpdt.client.outlet.dao;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.WorkgroupId;

import java.util.List;

public interface FavoriteOutletDao {

	public void set(CustomerId customerId, WorkgroupId workgroupId, List<OutletId> outletId);
	
	public List<OutletId> get(CustomerId customerId, WorkgroupId workgroupId);

	public void remove(CustomerId customerId, WorkgroupId workgroupId, OutletId outletId);

	public void add(CustomerId customerId, WorkgroupId workgroupId, OutletId outletId);

	public void delete(CustomerId customerId, WorkgroupId workgroupId);
}
