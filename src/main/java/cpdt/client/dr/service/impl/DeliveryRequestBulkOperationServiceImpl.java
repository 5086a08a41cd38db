/*
 * Carries out bulk delete, print, reprint and void operations on delivery requests, either for a
 * whole job or for a given list of requests. Deletes and voids act at once on the local and remote
 * DAOs and return a count, while print and reprint only build a BulkPrintTask over an ordered
 * array of IDs and return it. For a job, the ordered IDs come from the query service, and the
 * boolean it is given is false for print and true for reprint. For a list, the requests are sorted
 * with DeliveryRequestPrintOrderComparator before their IDs are taken. Every collaborator arrives
 * through a setter and must be set before any operation is called.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.dao.RemoteDeliveryRequestDao;
import cpdt.client.dr.service.DeliveryRequestBulkOperationService;
import cpdt.client.dr.service.DeliveryRequestQueryService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.notification.NotificationService;
import cpdt.client.state.ClientState;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.print.DeliveryRequestPrintOrderComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeliveryRequestBulkOperationServiceImpl implements DeliveryRequestBulkOperationService {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	private ClientState clientState;
	private DeliveryRequestService deliveryRequestService;
	private LocalDeliveryRequestDao localDeliveryRequestDao;
	private RemoteDeliveryRequestDao remoteDeliveryRequestDao;
	private NotificationSenderService notificationSenderService;
	private DeliveryRequestQueryService deliveryRequestQueryService;

	@Override
	public int bulkDelete(JobId jobId) {

		// Only the editable local copies in the job are removed here, and the count returned comes
		// from the remote DAO alone.
		this.localDeliveryRequestDao.deleteAllEditableInJob(jobId);
		return this.remoteDeliveryRequestDao.bulkDelete(jobId);
	}

	@Override
	public int bulkDelete(List<DeliveryRequest> deliveryRequestList) {

		// Find all delivery request IDs.
		final ArrayList<DeliveryRequestId> drIdList = new ArrayList<DeliveryRequestId>(deliveryRequestList.size());
		// The IDs are collected once so the same list serves both the local and the remote delete.
		for (final DeliveryRequest deliveryRequest : deliveryRequestList) {

			drIdList.add(deliveryRequest.getId());
		}

		// Local delete.
		this.bulkDeleteLocal(drIdList);

		// Remote bulk delete.
		return this.remoteDeliveryRequestDao.bulkDelete(drIdList);
	}

	@Override
	public Task<TaskResult> bulkPrint(JobId jobId, BulkOperationPrintOrder printOrder) {

		// The false flag asks for IDs to print, and bulkReprint passes true for the same query;
		// the query service applies the print order itself.
		final List<DeliveryRequestId> drIdList = this.deliveryRequestQueryService.getDrIdsForPrint(jobId, false, printOrder);
		return this.createBulkPrintTask(drIdList.toArray(new DeliveryRequestId[0]));
	}

	@Override
	public Task<TaskResult> bulkPrint(List<DeliveryRequest> deliveryRequestList) {
		// A list given without an order is printed in ORIGINAL_ORDER.
		return this.bulkPrint(deliveryRequestList, BulkOperationPrintOrder.ORIGINAL_ORDER);
	}

	@Override
	public Task<TaskResult> bulkPrint(List<DeliveryRequest> deliveryRequestList, BulkOperationPrintOrder printOrder) {

		DeliveryRequest[] deliveryRequestArray = deliveryRequestList.toArray(new DeliveryRequest[0]);
		// Sorting a copied array leaves the caller's list untouched, and because Java's object
		// sort is stable, requests the comparator ranks equal keep their list order.
		Arrays.sort(deliveryRequestArray, new DeliveryRequestPrintOrderComparator(printOrder));

		DeliveryRequestId[] deliveryRequestIdArray = new DeliveryRequestId[deliveryRequestArray.length];
		// IDs are copied position by position, so the task receives them in the sorted order.
		for (int i = 0; i < deliveryRequestIdArray.length; ++i) {

			deliveryRequestIdArray[i] = deliveryRequestArray[i].getId();
		}

		return this.createBulkPrintTask(deliveryRequestIdArray);
	}

	@Override
	public Task<TaskResult> bulkReprint(JobId jobId) {
		return this.bulkReprint(jobId, BulkOperationPrintOrder.ORIGINAL_ORDER);
	}

	@Override
	public Task<TaskResult> bulkReprint(JobId jobId, BulkOperationPrintOrder printOrder) {

		// The true flag picks the IDs to reprint, as opposed to the false used by bulkPrint.
		final List<DeliveryRequestId> drIdList = this.deliveryRequestQueryService.getDrIdsForPrint(jobId, true, printOrder);
		return this.createBulkReprintTask(drIdList.toArray(new DeliveryRequestId[0]));
	}

	@Override
	public Task<TaskResult> bulkReprint(List<DeliveryRequest> deliveryRequestList) {
		return this.bulkReprint(deliveryRequestList, BulkOperationPrintOrder.ORIGINAL_ORDER);
	}

	@Override
	public Task<TaskResult> bulkReprint(List<DeliveryRequest> deliveryRequestList, BulkOperationPrintOrder printOrder) {

		DeliveryRequest[] deliveryRequestArray = deliveryRequestList.toArray(new DeliveryRequest[0]);
		// This is the same sort-then-extract path as list-based bulkPrint, and only the task built
		// at the end differs.
		Arrays.sort(deliveryRequestArray, new DeliveryRequestPrintOrderComparator(printOrder));

		DeliveryRequestId[] deliveryRequestIdArray = new DeliveryRequestId[deliveryRequestArray.length];
		for (int i = 0; i < deliveryRequestIdArray.length; ++i) {

			deliveryRequestIdArray[i] = deliveryRequestArray[i].getId();
		}

		return this.createBulkReprintTask(deliveryRequestIdArray);
	}

	@Override
	public int bulkVoid(JobId jobId) {
		// The result adds both counts, so 2 voided locally and 5 remotely returns 7.
		return this.localDeliveryRequestDao.bulkVoid(jobId) + this.remoteDeliveryRequestDao.bulkVoid(jobId);
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setDeliveryRequestService(DeliveryRequestService deliveryRequestService) {
		this.deliveryRequestService = deliveryRequestService;
	}

	public void setDeliveryRequestQueryService(DeliveryRequestQueryService deliveryRequestQueryService) {
		this.deliveryRequestQueryService = deliveryRequestQueryService;
	}

	public void setLocalDeliveryRequestDao(LocalDeliveryRequestDao localDeliveryRequestDao) {
		this.localDeliveryRequestDao = localDeliveryRequestDao;
	}

	/**
	 * The argument is not kept.
	 */
	public void setNotificationService(NotificationService notificationService) {
	}

	public void setRemoteDeliveryRequestDao(RemoteDeliveryRequestDao remoteDeliveryRequestDao) {
		this.remoteDeliveryRequestDao = remoteDeliveryRequestDao;
	}

	public void setNotificationSenderService(NotificationSenderService notificationSenderService) {
		this.notificationSenderService = notificationSenderService;
	}

	/**
	 * Each ID is handled on its own; requests still awaiting publish are kept locally, and any
	 * exception is logged with the ID and skipped so the rest of the list is still processed.
	 */
	private void bulkDeleteLocal(List<DeliveryRequestId> deliveryRequestIdList) {

		for (final DeliveryRequestId deliveryRequestId : deliveryRequestIdList) {
			try {
				if (!this.deliveryRequestService.isAwaitingPublish(deliveryRequestId))
					this.localDeliveryRequestDao.delete(deliveryRequestId);

			} catch (Exception ex) {
				this.logger.warn("bulkDeleteLocal(List<DeliveryRequestId>) : {} : {}", deliveryRequestId, ex.getMessage());
			}
		}
	}

	private Task<TaskResult> createBulkPrintTask(DeliveryRequestId[] deliveryRequestIdArray) {

		// Arrays.asList wraps the array as a fixed-size list, and the task gets the same client
		// state and services as a reprint task.
		BulkPrintTask printTask = new BulkPrintTask(this.clientState, Arrays.asList(deliveryRequestIdArray));
		printTask.setDeliveryRequestService(this.deliveryRequestService);
		printTask.setNotificationSenderService(this.notificationSenderService);

		return printTask;
	}

	private Task<TaskResult> createBulkReprintTask(DeliveryRequestId[] deliveryRequestIdArray) {

		// The extra true argument is the only difference from createBulkPrintTask and marks the
		// task as a reprint.
		BulkPrintTask printTask = new BulkPrintTask(this.clientState, Arrays.asList(deliveryRequestIdArray), true);
		printTask.setDeliveryRequestService(this.deliveryRequestService);
		printTask.setNotificationSenderService(this.notificationSenderService);

		return printTask;
	}
}
