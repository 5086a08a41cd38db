/*
 * Declares one query that takes a customer, a workgroup and a category group code and returns a
 * list of job ids.
 */
package cpdt.domain.customer;

import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.WorkgroupId;

import java.util.List;

public interface ReconcilableService {

    List<JobId> findReconcilableJobs(CustomerId moboCustomer, WorkgroupId workgroup, CategoryGroupCode categoryGroupCode);
}
