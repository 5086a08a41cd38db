/*
 * Finds mobo customers and jobs that can be reconciled by calling a mail or ship remote service.
 * The service is chosen from clientState's category group code: either shipping constant selects
 * ship, and any other code, null included, selects mail.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.recon.dao.ReconcilableDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.shipping.ShippingConst;

import java.util.List;
import java.util.Objects;

public class HttpReconcilableDao extends HttpDao<CustomerId> implements ReconcilableDao {

	private ReconcilableShipRemoteService reconcilableShipRemoteService;
	private ReconcilableMailRemoteService reconcilableMailRemoteService;

	/**
	 * The categoryGroupCode parameter is only forwarded, because routing still reads clientState.
	 * A caller passing a shipping code while clientState holds a mail code is therefore served by
	 * the mail service. The customer sent is clientState's active customer, not a parameter.
	 */
	@Override
	public List<CustomerId> getReconcilableMoboCustomers(WorkgroupId workgroup, CategoryGroupCode categoryGroupCode) {
		List<CustomerId> moboCustomers;

		if( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			moboCustomers = reconcilableMailRemoteService.getReconcilableMoboCustomers( Objects.toString( clientState.getActiveCustomer(), null ),
					Objects.toString( workgroup, null ), Objects.toString( categoryGroupCode, null ) );				
		} else {
			moboCustomers = reconcilableShipRemoteService.getReconcilableMoboCustomers( Objects.toString( clientState.getActiveCustomer(), null ),
					Objects.toString( workgroup, null ), Objects.toString( categoryGroupCode, null ) );
		}

		return moboCustomers;
	}

	/**
	 * Here the customer comes from the moboCustomer parameter, and a null one is sent as null
	 * through Objects.toString.
	 */
	@Override
	public List<JobId> getReconcilableJobs(CustomerId moboCustomer, WorkgroupId workgroup, CategoryGroupCode categoryGroupCode) {
		List<JobId> jobIds;
		
		if( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			jobIds = reconcilableMailRemoteService.getReconcilableJobs( Objects.toString( moboCustomer, null ),
					Objects.toString( workgroup, null ), Objects.toString( categoryGroupCode, null ) );				
		} else {
			jobIds = reconcilableShipRemoteService.getReconcilableJobs( Objects.toString( moboCustomer, null ),
					Objects.toString( workgroup, null ), Objects.toString( categoryGroupCode, null ) );
		}
		
		return jobIds;
	}

	/**
	 * Both setters must run before use; a method that picks a service whose setter was never
	 * called throws a NullPointerException.
	 */
	public void setReconcilableShipRemoteService(ReconcilableShipRemoteService reconcilableShipRemoteService) {
		this.reconcilableShipRemoteService = reconcilableShipRemoteService;
	}

	public void setReconcilableMailRemoteService(ReconcilableMailRemoteService reconcilableMailRemoteService) {
		this.reconcilableMailRemoteService = reconcilableMailRemoteService;
	}
}
