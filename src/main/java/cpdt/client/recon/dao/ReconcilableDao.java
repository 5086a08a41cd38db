/*
 * Declares lookups of the mobo customers, and of a customer's jobs, that are reconcilable within a
 * workgroup and category group.
 */
package cpdt.client.recon.dao;

import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.WorkgroupId;

import java.util.List;

public interface ReconcilableDao
{
	List<CustomerId> getReconcilableMoboCustomers(WorkgroupId workgroupId, CategoryGroupCode categoryGroupCode);
	List<JobId> getReconcilableJobs(CustomerId customerId, WorkgroupId workgroupId, CategoryGroupCode categoryGroupCode);
}
