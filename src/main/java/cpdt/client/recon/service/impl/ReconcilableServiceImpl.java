/*
 * Answers which mobo customers and jobs can be reconciled for a workgroup and category group by
 * passing the query straight to ReconcilableDao. The DAO must be injected through
 * setReconcilableDao first, and results come back unfiltered in the DAO's own order.
 */
package cpdt.client.recon.service.impl;

import cpdt.client.recon.dao.ReconcilableDao;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.customer.ReconcilableService;

import java.util.List;

public class ReconcilableServiceImpl implements ReconcilableService {

	private ReconcilableDao reconcilableDao;

	public List<CustomerId> findReconcilableMoboCustomers(
			WorkgroupId workgroup, CategoryGroupCode categoryGroupCode) {
		return reconcilableDao.getReconcilableMoboCustomers(workgroup,
				categoryGroupCode);
	}

	/**
	 * Same pass-through as above, with the customer as an extra argument ahead of the workgroup
	 * and category group.
	 */
	@Override
	public List<JobId> findReconcilableJobs(CustomerId moboCustomer,
			WorkgroupId workgroup, CategoryGroupCode categoryGroupCode) {
		return reconcilableDao.getReconcilableJobs(moboCustomer, workgroup,
				categoryGroupCode);
	}

	public void setReconcilableDao(ReconcilableDao reconcilableDao) {
		this.reconcilableDao = reconcilableDao;
	}
}
