/*
 * Declares the client's workgroup operations: creating, fetching, listing by customer, deleting
 * and binding workgroups to users, plus reading and replacing the preference set kept for a
 * customer identifier.
 */
package cpdt.client.workgroup.service;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.UserId;
import cpdt.domain.common.Workgroup;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.preference.PreferenceSet;

import java.util.List;

public interface WorkgroupService {

	PreferenceSet getPreference(CustomerId moboCustomerId);

	void updatePreference(CustomerId moboCustomerId, PreferenceSet preferenceSet);

	List<Workgroup> getByCustomerNumber(CustomerId activeCustomerId);

	void create(Workgroup workgroup);

	void bindWorkgroupToUser(WorkgroupId workgroup, UserId userId, CustomerId activeCustomer);

	void delete(WorkgroupId workgroup);

	void create(Workgroup workgroup, String siteId);

	Workgroup getWorkgroup(WorkgroupId wgid);
}
