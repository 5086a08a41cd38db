/*
 * Looks up the set of permission names granted for a given customer id.
 */
package cpdt.client.user.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.common.CustomerId;

import java.util.Set;

public interface PermissionsDao extends EntityAccessor<CustomerId,Set<String>> {
	@Override
	Set<String> get(CustomerId id);
}
