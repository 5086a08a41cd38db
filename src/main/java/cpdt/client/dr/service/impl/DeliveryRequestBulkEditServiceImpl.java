/*
 * Builds bulk-edit tasks for delivery requests, either for every request of a job or for an
 * explicit list, and answers two questions before an edit: how many requests are editable, and
 * which product scopes their recipients' countries span. Collaborators arrive through setters, so
 * the fields a method uses must be set before it is called. Each task gets its services partly
 * through its constructor and partly through setters right after construction. Both scope checks
 * share updateCountryScope and the same editable-status filter, and they stop scanning early once
 * every scope has been found.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.dao.DeliveryRequestProductScopeDao;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.dao.RemoteDeliveryRequestDao;
import cpdt.client.dr.service.DeliveryRequestBulkEditService;
import cpdt.client.dr.service.DeliveryRequestNormalizeService;
import cpdt.client.dr.service.DeliveryRequestQueryService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.StorageStateService;
import cpdt.client.job.service.JobService;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.state.ClientState;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.job.DrStatSummary;
import cpdt.domain.job.Job;
import cpdt.domain.product.ProductScope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.dao.DataRetrievalFailureException;

public class DeliveryRequestBulkEditServiceImpl implements DeliveryRequestBulkEditService {
		
	/**
	 * Holds every ProductScope value; once the collected set contains all of them, no further
	 * request can add anything, so both scope checks stop at that point.
	 */
	private static final List<ProductScope> BREAK_CONDITION = Arrays.asList(ProductScope.values());
	
	private ClientState clientState;
	private LocalDeliveryRequestDao localDeliveryRequestDao;
	private RemoteDeliveryRequestDao remoteDeliveryRequestDao;
	private NotificationSenderService notificationSenderService;
	private DeliveryRequestService deliveryRequestService;
	private DeliveryRequestProductScopeDao drProductScopeDao;
	private JobService jobService;
	private DeliveryRequestQueryService deliveryRequestQueryService;
	private StorageStateService storageStateService;
	private OperatingModeService operatingModeService;
	private DeliveryRequestNormalizeService deliveryRequestNormalizeService;

	@Override
	public Task<TaskResult> bulkEdit(final Job job, final DeliveryRequestBulkEditTemplate bulkEditTemplate) {
		// Unlike the list variant, the job task is handed only the job id plus the remote DAO and
		// query service, and receives no storage state or operating mode service.
		BulkEditByJobTask task = new BulkEditByJobTask(clientState, job.getId(), bulkEditTemplate, deliveryRequestNormalizeService);
		task.setDeliveryRequestService(deliveryRequestService);
		task.setLocalDeliveryRequestDao(localDeliveryRequestDao);
		task.setNotificationSenderService(notificationSenderService);
		task.setRemoteDeliveryRequestDao(remoteDeliveryRequestDao);
		task.setDeliveryRequestQueryService(deliveryRequestQueryService);
		return task;
	}

	@Override
	public Task<TaskResult> bulkEdit(List<DeliveryRequest> deliveryRequestList,
				DeliveryRequestBulkEditTemplate bulkEditTemplate) {
		// The list task gets storage state, operating mode and normalize services through its
		// constructor, and no remote DAO or query service.
		BulkEditByDrTask task = new BulkEditByDrTask(clientState, deliveryRequestList, bulkEditTemplate, storageStateService, operatingModeService, deliveryRequestNormalizeService);
		task.setDeliveryRequestService(deliveryRequestService);
		task.setLocalDeliveryRequestDao(localDeliveryRequestDao);
		task.setNotificationSenderService(notificationSenderService);
		return task;
	}

	/**
	 * Only requests in these four statuses are counted as editable or contribute to a scope; a
	 * request in any other status is skipped.
	 */
	private static final List<DeliveryRequestStatus> EDITABLE_STATUSES =
		Arrays.asList(new DeliveryRequestStatus[] {
			DeliveryRequestStatus.ACCEPTED,
			DeliveryRequestStatus.DRAFT,
			DeliveryRequestStatus.REJECTED,
			DeliveryRequestStatus.SUBMITTED});

	@Override
	public int getEditableDeliveryRequestCount(final List<DeliveryRequest> deliveryRequestList) {
		int count = 0;
		for (DeliveryRequest dr : deliveryRequestList) {
			if (EDITABLE_STATUSES.contains(dr.getStatus())) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getEditableDeliveryRequestCount(final Job job) {
		// Counts from the job's statistics instead of loading each request; the four summed counts
		// match the four EDITABLE_STATUSES, so 3 accepted, 2 draft, 0 rejected and 1 submitted
		// gives 6.
		DrStatSummary stats = jobService.getJobStats(job.getId(), false);
		return stats.getAcceptedCount() + stats.getDraftCount() + stats.getRejectedCount()
				+ stats.getSubmittedCount();
	}

	@Override
	public Set<ProductScope> checkCountryScope(Job job) {
		Set<ProductScope> countryScope = new HashSet<ProductScope>();
		// Loads each request of the job one at a time by id; a request whose load failed stays
		// null and is skipped together with non-editable ones.
		for (DeliveryRequestId drId : localDeliveryRequestDao.getDRIdsByJobId(job.getId())) {
			DeliveryRequest dr = null;
			try {
				dr = localDeliveryRequestDao.get(drId);
			} catch (DataRetrievalFailureException e) {
				// DR may have been deleted since we got the drId.
				// Ignore it.
			}				
			if (dr == null || !EDITABLE_STATUSES.contains(dr.getStatus())) {
				continue;
			}
			updateCountryScope(dr, countryScope);
			// Returning here skips the DAO merge below, which would add nothing because the set
			// already holds every scope.
			if (countryScope.containsAll(BREAK_CONDITION)) {
				return countryScope;
			}
		}
		// After a full scan, adds the destination scopes the product scope DAO stores for the job;
		// duplicates collapse because the result is a set.
		countryScope.addAll(drProductScopeDao.getDestinationProductScopes(job.getId()));
		return countryScope;
	}
	
	@Override
	public Set<ProductScope> checkCountryScope(List<DeliveryRequest> deliveryRequestList) {
		Set<ProductScope> countryScope = new HashSet<ProductScope>();
		// The list variant has no DAO merge, so its result comes only from the given requests; an
		// empty list yields an empty set.
		for (DeliveryRequest dr : deliveryRequestList) {
			if (!EDITABLE_STATUSES.contains(dr.getStatus())) {
				continue;
			}
			updateCountryScope(dr, countryScope);
			if (countryScope.containsAll(BREAK_CONDITION)) {
				// Unlike the job variant, this leaves the loop instead of returning, but both
				// paths end at the same return.
				break;
			}
		}
		return countryScope;
	}
	
	/**
	 * @param clientState the clientState to set
	 */
	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	/**
	 * @param localDeliveryRequestDao the localDeliveryRequestDao to set
	 */
	public void setLocalDeliveryRequestDao(
			LocalDeliveryRequestDao localDeliveryRequestDao) {
		this.localDeliveryRequestDao = localDeliveryRequestDao;
	}

	/**
	 * @param remoteDeliveryRequestDao the remoteDeliveryRequestDao to set
	 */
	public void setRemoteDeliveryRequestDao(
			RemoteDeliveryRequestDao remoteDeliveryRequestDao) {
		this.remoteDeliveryRequestDao = remoteDeliveryRequestDao;
	}

	/**
	 * @param notificationSenderService the notificationSenderService to set
	 */
	public void setNotificationSenderService(
			NotificationSenderService notificationSenderService) {
		this.notificationSenderService = notificationSenderService;
	}

	/**
	 * @param deliveryRequestService the deliveryRequestService to set
	 */
	public void setDeliveryRequestService(
			DeliveryRequestService deliveryRequestService) {
		this.deliveryRequestService = deliveryRequestService;
	}

	/**
	 * @param drProductScopeDao the drProductScopeDao to set
	 */
	public void setDrProductScopeDao(DeliveryRequestProductScopeDao drProductScopeDao) {
		this.drProductScopeDao = drProductScopeDao;
	}

	/**
	 * @param jobService the jobService to set
	 */
	public void setJobService(JobService jobService) {
		this.jobService = jobService;
	}

	/**
	 * @param deliveryRequestQueryService the deliveryRequestQueryService to set
	 */
	public void setDeliveryRequestQueryService(DeliveryRequestQueryService deliveryRequestQueryService) {
		this.deliveryRequestQueryService = deliveryRequestQueryService;
	}

	/**
	 * @param storageStateService the storageStateService to set
	 */
	public void setStorageStateService(StorageStateService storageStateService) {
		this.storageStateService = storageStateService;
	}

	/**
	 * @param deliveryRequestNormalizeService the deliveryRequestNormalizeService to set
	 */
	public void setDeliveryRequestNormalizeService(DeliveryRequestNormalizeService deliveryRequestNormalizeService) {
		this.deliveryRequestNormalizeService = deliveryRequestNormalizeService;
	}

	/**
	 * @param operatingModeService the operatingModeService to set
	 */
	public void setOperatingModeService(OperatingModeService operatingModeService) {
		this.operatingModeService = operatingModeService;
	}

	// Adds the product scope of the delivery request's destination country
	private void updateCountryScope(DeliveryRequest dr, Set<ProductScope> countryScope) {
		// Reads the chain delivery spec, destination, recipient, country; a null link before the
		// country throws NullPointerException.
		CountryCode dest = dr.getDeliverySpec().getDestination().getRecipient().getCountry();
		// Constant-first equals lets a null country fall through to INT: Canada maps to DOM, USA
		// to USA, and any other or null country to INT.
		if (CountryCode.CANADA.equals(dest)) {
			countryScope.add(ProductScope.DOM);
		} else if (CountryCode.USA.equals(dest)) {
			countryScope.add(ProductScope.USA);
		} else {
			countryScope.add(ProductScope.INT);
		}
	}

}
