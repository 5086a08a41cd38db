/*
 * Fetches delivery-request ids for a job from the server and returns them with their sort values.
 * Each query method first inspects the category group in the inherited clientState: the shipping
 * and one-step shipping groups go to the ship remote service, and every other value goes to the
 * mail one. Each argument becomes a string through Objects.toString(x, null), so a null argument
 * stays null. Each reply is a list of Item that extractIdAndSortValueList turns into id/sort pairs
 * through mapItemToIdAndSortValue. The public static methods ending in Bypass take the same
 * parameters as their annotated counterparts and return a boolean computed only from those
 * arguments.
 */
package cpdt.client.job.dao.http;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.job.dao.RemoteDeliveryRequestJobDao;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.remote.HttpDao;
import cpdt.client.server.interaction.BypassServer;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.Item;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.shipping.ShippingConst;
import cpdt.domain.util.IDAndSortValue;

import java.util.List;
import java.util.Objects;

public class HttpDeliveryRequestJobDao extends HttpDao<DeliveryRequestId> implements RemoteDeliveryRequestJobDao {

	/**
	 * Consulted only by queryDR, to tell whether the client is running in LOCAL mode.
	 */
	private OperatingModeService operatingModeService;

	/**
	 * The two remote services are set through setters and must both be set before any query runs,
	 * because either branch may be taken.
	 */
	private DeliveryRequestJobShipRemoteService deliveryRequestJobShipRemoteService;

	private DeliveryRequestJobMailRemoteService deliveryRequestJobMailRemoteService;


	@Override
	public List<DeliveryRequestId> getDeliveryRequestsForJob(JobId jobId) throws ClientCommonException {
		// Calls the sorted overload with SortCriteria.None and then drops the sort values, keeping
		// only the ids in reply order.
		return IDAndSortValue.extractIDs(getDeliveryRequestsForJob(jobId, SortCriteria.None));
	}

	@Override
	@BypassServer
	public List<IDAndSortValue<DeliveryRequestId>> getDeliveryRequestsForJob(JobId jobId, SortCriteria sortCriteria) throws ClientCommonException {
		List<Item> itemsList;

		// Routes by category group, and the same test repeats in every query method: only the two
		// shipping groups reach the ship service, while any other group, null included, goes to
		// mail.
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			itemsList = deliveryRequestJobShipRemoteService
					.getDeliveryRequestsForJob(Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(jobId, null),
							Objects.toString(sortCriteria, null));
		} else {
			itemsList = deliveryRequestJobMailRemoteService
					.getDeliveryRequestsForJob(Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(jobId, null),
							Objects.toString(sortCriteria, null));
		}

		return extractIdAndSortValueList(itemsList);
	}

	@Override
	@BypassServer(evalRequireServerClass = HttpDeliveryRequestJobDao.class)
	public List<DeliveryRequestId> getDRIdsByJobIdByStatus(JobId jobId, DeliveryRequestStatus drStatus) throws ClientCommonException {
		// Delegates to the three-argument overload with SortCriteria.None and then keeps only the
		// ids.
		List<IDAndSortValue<DeliveryRequestId>> drIdsAndSortValues = getDRIdsByJobIdByStatus(jobId, drStatus, SortCriteria.None);

		return IDAndSortValue.extractIDs(drIdsAndSortValues);
	}

	@Override
	@BypassServer(evalRequireServerClass = HttpDeliveryRequestJobDao.class)
	public List<IDAndSortValue<DeliveryRequestId>> getDRIdsByJobIdByStatus(JobId jobId, DeliveryRequestStatus drStatus, SortCriteria sortCriteria) throws ClientCommonException {
		List<Item> itemsList;

		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			itemsList = deliveryRequestJobShipRemoteService
					.getDRIdsByJobIdByStatus(Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(jobId, null),
							Objects.toString(drStatus, null),
							Objects.toString(sortCriteria, null));
		} else {
			itemsList = deliveryRequestJobMailRemoteService
					.getDRIdsByJobIdByStatus(Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(jobId, null),
							Objects.toString(drStatus, null),
							Objects.toString(sortCriteria, null));
		}

		return extractIdAndSortValueList(itemsList);
	}

	/**
	 * Returns true unless drStatus is one of the five statuses checked below; for example, PRINTED
	 * gives false and null gives true.
	 */
	public static boolean getDRIdsByJobIdByStatusBypass(JobId jobId, DeliveryRequestStatus drStatus) {
		return !isStatusOnServerAndImportant(drStatus);
	}

	/**
	 * Applies the same rule as the two-argument form; the sort criteria do not affect the result.
	 */
	public static boolean getDRIdsByJobIdByStatusBypass(JobId jobId, DeliveryRequestStatus drStatus, SortCriteria sortCriteria) {
		return !isStatusOnServerAndImportant(drStatus);
	}

	/**
	 * Returns true only for PRINTED, PROCESSED, RECONCILED, VOIDED and UNRECONCILABLE, and false
	 * for any other status, null included.
	 */
	private static boolean isStatusOnServerAndImportant(DeliveryRequestStatus drStatus) {
		if (!(DeliveryRequestStatus.PRINTED.equals(drStatus) || DeliveryRequestStatus.PROCESSED.equals(drStatus) ||
				DeliveryRequestStatus.RECONCILED.equals(drStatus) || DeliveryRequestStatus.VOIDED.equals(drStatus) ||
				DeliveryRequestStatus.UNRECONCILABLE.equals(drStatus))) {
			return false;
		}
		return true;
	}

	@Override
	@BypassServer(evalRequireServerClass = HttpDeliveryRequestJobDao.class)
	public List<IDAndSortValue<DeliveryRequestId>> queryDR(JobId jobId, String searchString, SortCriteria sortCriteria, boolean forceIncludeServerPostAcceptedStatus) throws ClientCommonException {
		// The flag stays null unless the client is in LOCAL mode and the category group equals the
		// "SHP" instance; in that case it becomes "true" or "false" from
		// forceIncludeServerPostAcceptedStatus. The category group must be non-null here because
		// equals is called on it.
		String postAcceptedStatusOnly = null;
		if (operatingModeService.getOperatingMode() == OperatingMode.LOCAL && clientState.getCategoryGroupCode().equals(CategoryGroupCode.getInstance("SHP"))) {
			postAcceptedStatusOnly = String.valueOf(forceIncludeServerPostAcceptedStatus);
		}

		List<Item> itemsList;

		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			itemsList = deliveryRequestJobShipRemoteService
					.queryDR(
							Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(jobId, null),
							Objects.toString(searchString, null),
							Objects.toString(sortCriteria, null),
							postAcceptedStatusOnly);
		} else {
			itemsList = deliveryRequestJobMailRemoteService
					.queryDR(
							Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(jobId, null),
							Objects.toString(searchString, null),
							Objects.toString(sortCriteria, null),
							postAcceptedStatusOnly);
		}


		return extractIdAndSortValueList(itemsList);
	}

	/**
	 * Returns false only when forceIncludeServerPostAcceptedStatus is true, ignoring the search
	 * text and the sort criteria.
	 */
	public static boolean queryDRBypass(JobId jobId, String searchString, SortCriteria sortCriteria, boolean forceIncludeServerPostAcceptedStatus) {
		return !forceIncludeServerPostAcceptedStatus;
	}

	@Override
	@BypassServer(evalRequireServerClass = HttpDeliveryRequestJobDao.class)
	public List<IDAndSortValue<DeliveryRequestId>> getDrIdsForPrint(JobId jobId, boolean reprint, BulkOperationPrintOrder printOrder) {
		List<Item> itemsList;

		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			itemsList = deliveryRequestJobShipRemoteService
					.getDrIdsForPrint(
							Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(jobId, null),
							Objects.toString(printOrder, null),
							reprint);
		} else {
			// The print order becomes its toString text, and reprint is passed through unchanged
			// as a boolean.
			itemsList = deliveryRequestJobMailRemoteService
					.getDrIdsForPrint(
							Objects.toString(clientState.getWorkgroup(), null),
							Objects.toString(jobId, null),
							Objects.toString(printOrder, null),
							reprint);
		}

		return extractIdAndSortValueList(itemsList);
	}

	/**
	 * Returns false only for a reprint; printOrder and jobId do not affect the result.
	 */
	public static boolean getDrIdsForPrintBypass(JobId jobId, boolean reprint, BulkOperationPrintOrder printOrder) {
		return !reprint;
	}

	@Override
	protected DeliveryRequestId mapStringToId(String id) {
		return new DeliveryRequestId(id);
	}

	@Override
	protected IDAndSortValue<DeliveryRequestId> mapItemToIdAndSortValue(Item item) {
		// The item code becomes the id, and the item's sort string is kept unchanged, possibly
		// null, as the sort value.
		DeliveryRequestId id = mapStringToId(item.getCode());
		String sortValue = item.getSort();

		return new IDAndSortValue<DeliveryRequestId>(id, sortValue);
	}

	public void setOperatingModeService(OperatingModeService operatingModeService) {
		this.operatingModeService = operatingModeService;
	}

	public void setDeliveryRequestJobShipRemoteService(DeliveryRequestJobShipRemoteService deliveryRequestJobShipRemoteService) {
		this.deliveryRequestJobShipRemoteService = deliveryRequestJobShipRemoteService;
	}

	public void setDeliveryRequestJobMailRemoteService(DeliveryRequestJobMailRemoteService deliveryRequestJobMailRemoteService) {
		this.deliveryRequestJobMailRemoteService = deliveryRequestJobMailRemoteService;
	}
}
