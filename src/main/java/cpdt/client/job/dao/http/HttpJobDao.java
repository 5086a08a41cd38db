/*
 * Creates, updates, deletes and reads jobs on the server, and lists job ids for a customer. Each
 * method chooses the ship remote service for the shipping and one-step shipping category groups
 * and the mail service for any other group. Each call carries the customer, workgroup and category
 * group taken from the inherited clientState, so that state must be populated first. Ids travel as
 * strings and come back as Item lists that the inherited helpers map through mapStringToId.
 */
package cpdt.client.job.dao.http;

import cpdt.client.job.dao.RemoteJobDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.Item;
import cpdt.domain.common.JobId;
import cpdt.domain.job.Job;
import cpdt.domain.shipping.ShippingConst;

import java.util.List;
import java.util.Objects;

public class HttpJobDao extends HttpDao<JobId> implements RemoteJobDao {

	/**
	 * Both services are set through setters and must be set before use, since the category group
	 * decides at call time which one is taken.
	 */
	private JobShipRemoteService jobShipRemoteService;
	private JobMailRemoteService jobMailRemoteService;

	@Override
	public void create(Job job) {
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			// Unlike update, create sends a fixed "true" string as an extra argument before the
			// job.
			jobShipRemoteService
					.create(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
                            Objects.toString(clientState.getCategoryGroupCode(), null),
                            "true",
							job);
		} else {
			jobMailRemoteService
					.create(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
                            Objects.toString(clientState.getCategoryGroupCode(), null),
                            "true",
							job);
		}
	}

	@Override
	public void update(Job job) {
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			jobShipRemoteService
					.update(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
                            Objects.toString(clientState.getCategoryGroupCode(), null),
							job);
		} else {
			jobMailRemoteService
					.update(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
                            Objects.toString(clientState.getCategoryGroupCode(), null),
							job);
		}
	}

	@Override
	public void delete(JobId id) {
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			jobShipRemoteService
					.delete(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
                            Objects.toString(clientState.getCategoryGroupCode(), null),
                            Objects.toString(id, null));
		} else {
			jobMailRemoteService
					.delete(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
                            Objects.toString(clientState.getCategoryGroupCode(), null),
                            Objects.toString(id, null));
		}
	}

	@Override
	public Job get(JobId id) {
		// Returns straight from the ship branch; otherwise control falls through to the mail
		// service.
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			return jobShipRemoteService
					.get(Objects.toString(clientState.getMoboCustomer(), null),
							Objects.toString(clientState.getWorkgroup(), null),
                            Objects.toString(clientState.getCategoryGroupCode(), null),
                            Objects.toString(id, null));
		}
		return jobMailRemoteService
				.get(Objects.toString(clientState.getMoboCustomer(), null),
						Objects.toString(clientState.getWorkgroup(), null),
                        Objects.toString(clientState.getCategoryGroupCode(), null),
                        Objects.toString(id, null));
	}

	@Override
	public List<JobId> getAllIds(CustomerId moboId) {
		// A null moboId falls back to the customer held in clientState; a given moboId overrides
		// it for this call only.
		CustomerId resolvedMoboId = moboId != null ? moboId : clientState.getMoboCustomer();

		List<Item> itemsList;
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			itemsList = jobShipRemoteService
					.getAllIds(Objects.toString(resolvedMoboId, null),
							Objects.toString(clientState.getWorkgroup(), null),
                            Objects.toString(clientState.getCategoryGroupCode(), null));
		} else {
			itemsList = jobMailRemoteService
					.getAllIds(Objects.toString(resolvedMoboId, null),
							Objects.toString(clientState.getWorkgroup(), null),
                            Objects.toString(clientState.getCategoryGroupCode(), null));
		}

		// Turns the returned items into JobId values through the inherited helper, which uses
		// mapStringToId below.
		return extractIdList(itemsList);
	}

	@Override
	public Class<Job> getEntityClass() {
		return Job.class;
	}

	@Override
	protected JobId mapStringToId(String id) {
		return new JobId(id);
	}

	public void setJobShipRemoteService(JobShipRemoteService jobShipRemoteService) {
		this.jobShipRemoteService = jobShipRemoteService;
	}

	public void setJobMailRemoteService(JobMailRemoteService jobMailRemoteService) {
		this.jobMailRemoteService = jobMailRemoteService;
	}
}
