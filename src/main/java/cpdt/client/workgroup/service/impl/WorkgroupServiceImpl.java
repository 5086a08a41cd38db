/*
 * Carries out workgroup operations by delegating to injected DAOs, an ID generator, the shared
 * client state and an entity fetcher that serves customer preference sets. New workgroups receive
 * a generated identifier before they are stored. Listing by customer keeps only workgroups whose
 * identifier has no source application. Binding a workgroup writes the binding, records it in the
 * client state, then reloads user info. A successful login prefetches the preferences of the
 * active and mobo customers in one batch.
 */
package cpdt.client.workgroup.service.impl;

import cpdt.client.customer.dao.CustomerPreferencesDao;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.state.ClientState;
import cpdt.client.user.dao.UserInfoDao;
import cpdt.client.util.Prefetchable;
import cpdt.client.workgroup.dao.WorkgroupDao;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.UserId;
import cpdt.domain.common.Workgroup;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.domain.preference.PreferenceSet;
import cpdt.domain.preference.PreferenceSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class WorkgroupServiceImpl implements WorkgroupService, Prefetchable, PreferenceSource {

	/**
	 * Every collaborator arrives through the setters at the end and must be set before use; none
	 * is checked for null.
	 */
	private CustomerPreferencesDao customerPreferencesDao;

	private WorkgroupDao workgroupDao;

	private UserInfoDao userInfoDao;

	private ClientState clientState;

	private IDGenerator idGenerator;

	private EntityFetcherService<CustomerId, PreferenceSet> entityFetcherService;

	@Override
	public void create(Workgroup workgroup) {
		// The id is set on the caller's object, replacing any existing one, so the caller sees it
		// after the call returns.
		workgroup.setId(createNewId());
		workgroupDao.create(workgroup);

	}

	@Override
	public void create(Workgroup workgroup, String siteId) {
		workgroup.setId(createNewId());
		workgroupDao.create(workgroup, siteId);

	}

	private WorkgroupId createNewId() {
		return new WorkgroupId(idGenerator.getNewId());
	}

	@Override
	public void delete(WorkgroupId workgroupId) {
		workgroupDao.delete(workgroupId);
	}

	@Override
	public PreferenceSet getPreference(CustomerId moboCustomerId) {
		// Goes through the entity fetcher, the same one prefetch calls at login, instead of
		// reading the DAO directly.
		return entityFetcherService.get(moboCustomerId, customerPreferencesDao, 0);
	}

	@Override
	public List<Workgroup> getByCustomerNumber(CustomerId customerId) {
		List<Workgroup> workgroups = workgroupDao.getByCustomerNumber(customerId);
// drop workgroups that belong to another source application
		Iterator<Workgroup> it = workgroups.iterator();
		// Removes in place from the DAO's list, which must therefore support Iterator.remove;
		// source apps null, "X", null leave two entries.
		while(it.hasNext()){
			String sourceApp = it.next().getId().getSourceApp();
			if(sourceApp!=null)
				it.remove();
		}
		return workgroups;
	}

	@Override
	public Workgroup getWorkgroup(WorkgroupId wgid) {
		return workgroupDao.get(wgid);
	}

	@Override
	public void updatePreference(CustomerId moboCustomerId, PreferenceSet preferenceSet) {
		customerPreferencesDao.update(moboCustomerId, preferenceSet);
	}

	@Override
	public void bindWorkgroupToUser(WorkgroupId workgroupId, UserId userId, CustomerId activeCustomer) {
		// Writing the binding first means a failed update leaves the client state on the previous
		// workgroup.
		userInfoDao.update(workgroupId, userId, activeCustomer);
		clientState.setWorkgroup(workgroupId);
		// Reload the user info after the update
		userInfoDao.getUserInfo();
	}

	@Override
	public void prefetch(FetchedOnEvent onEvent) {
		// Any other event does nothing.
		if (FetchedOnEvent.ON_SUCCESSFUL_LOGIN == onEvent) {
			Collection<CustomerId> fetchCustList = new ArrayList<>();
			fetchCustList.add(clientState.getActiveCustomer());
			fetchCustList.add(clientState.getMoboCustomer());
			entityFetcherService.getAll(fetchCustList, customerPreferencesDao, 0);
		}
	}

	/**
	 * Reads straight from the DAO, bypassing the entity fetcher; the delivery-request overload
	 * below does the same.
	 */
	public PreferenceSet getPreference(WorkgroupId workgroup, CustomerId mobo) {
		return customerPreferencesDao.get(mobo);
	}

	public PreferenceSet getPreference(DeliveryRequestId drId, CustomerId mobo) {
		return customerPreferencesDao.get(mobo);
	}

	public void setCustomerPreferencesDao(CustomerPreferencesDao customerPreferencesDao) {
		this.customerPreferencesDao = customerPreferencesDao;
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setUserInfoDao(UserInfoDao userInfoDao) {
		this.userInfoDao = userInfoDao;
	}

	public void setIdGenerator(IDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	public void setWorkgroupDao(WorkgroupDao workgroupDao) {
		this.workgroupDao = workgroupDao;
	}

	public void setEntityFetcherService(EntityFetcherService<CustomerId, PreferenceSet> entityFetcherService) {
		this.entityFetcherService = entityFetcherService;
	}
}
