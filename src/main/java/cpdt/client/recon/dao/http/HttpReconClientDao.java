/*
 * Forwards reconciliation-set operations to one of two remote services, choosing on each call from
 * the category group code held in the inherited clientState. Each routed method compares that code
 * with the shipping and one-step shipping constants. Either match sends the call to the ship
 * service, and anything else, including a null code, goes to the mail service. Domain ids become
 * strings through Objects.toString(x, null), so a null id is sent as null rather than the text
 * "null". Some methods skip the check and always use one fixed service, and both services must be
 * set through the setters before any call reaches them.
 */
package cpdt.client.recon.dao.http;

import cpdt.client.remote.HttpDao;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.ProductId;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;
import cpdt.domain.recon.ReconFilterType;
import cpdt.domain.recon.ReconciliationSetId;
import cpdt.domain.shipping.ShippingConst;
import cpdt.domain.util.PollInfo;

import java.util.Collection;
import java.util.Objects;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class HttpReconClientDao extends HttpDao implements ReconClientDao {

	/**
	 * Gets every routed call made while the category group is shipping or one-step shipping, and
	 * is the only target of the job-id load, the delivery-request lookup and both filter methods.
	 */
	private ReconClientShipRemoteService reconClientShipRemoteService;
	/**
	 * Gets every routed call whose category group matches neither shipping constant, and is the
	 * only target of the customer-id and delivery-request-id loads.
	 */
	private ReconClientMailRemoteService reconClientMailRemoteService;

	/**
	 * Creates a reconciliation set. Unlike the other routed methods, it sends moboId rather than
	 * clientState's active customer as the customer argument, along with the workgroup, category
	 * group code and client registration id.
	 */
	@Override
	public ReconciliationSetId createReconSet(CustomerId moboId) throws DataIntegrityViolationException {
		ReconciliationSetId reconSetId;

		// The constant is the receiver of equals, so a null category group code fails both tests
		// and becomes true && true after negation, which selects the mail branch.
		if ( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			
			reconSetId = reconClientMailRemoteService.createReconSet( Objects.toString( moboId, null ),
					Objects.toString( clientState.getWorkgroup(), null ),
					Objects.toString( clientState.getCategoryGroupCode(), null ),
					Objects.toString( clientState.getClientRegistrationId(), null ), "" ); 
		} else {
			reconSetId = reconClientShipRemoteService.createReconSet( Objects.toString( moboId, null ),
					Objects.toString( clientState.getWorkgroup(), null ), 
					Objects.toString( clientState.getCategoryGroupCode(), null ),
					Objects.toString( clientState.getClientRegistrationId(), null ), "" );
		}
		
		return reconSetId; 
	}

	/**
	 * Lists the induction set headers of a reconciliation set for the active customer and
	 * workgroup, returning the chosen service's collection unchanged.
	 */
	@Override
	public Collection<InductionSetHeader> getInductionSetHeaders(ReconciliationSetId recSetId) throws DataRetrievalFailureException {
		Collection<InductionSetHeader> inductionSetHeaders;

		if( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			
			inductionSetHeaders = reconClientMailRemoteService.getInductionSetHeaders( Objects.toString( clientState.getActiveCustomer(), null ),
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( recSetId, null ) );
		} else {
			inductionSetHeaders = reconClientShipRemoteService.getInductionSetHeaders( Objects.toString( clientState.getActiveCustomer(), null ),
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( recSetId, null ) );
		}
		
		return inductionSetHeaders;
	}

	/**
	 * Sends the chosen headers to be reconciled and returns the count that the remote service
	 * reports; the starting zero is always replaced because both branches assign it.
	 */
	@Override
	public int executeReconciliation(ReconciliationSetId recSetId, Collection<InductionSetHeader> inductionSetHeaders) throws DataIntegrityViolationException, DataRetrievalFailureException {
		int numIndSets = 0;

		if( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			numIndSets = reconClientMailRemoteService.executeReconciliation( Objects.toString( clientState.getActiveCustomer(), null ), 
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( clientState.getCategoryGroupCode(), null ), 
					Objects.toString( recSetId, null ), inductionSetHeaders );	

		} else {
			numIndSets = reconClientShipRemoteService.executeReconciliation( Objects.toString( clientState.getActiveCustomer(), null ), 
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( clientState.getCategoryGroupCode(), null ), 
					Objects.toString( recSetId, null ), inductionSetHeaders );	
		}

		return numIndSets;
	}

	/**
	 * Fetches the headers already transmitted for a set, keyed like getInductionSetHeaders by
	 * active customer, workgroup and set id.
	 */
	@Override
	public Collection<InductionSetHeader> getTransmittedIndSetHeaders(ReconciliationSetId recSetId) throws DataIntegrityViolationException {
		Collection<InductionSetHeader> indSetHeaders = null;

		if( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			indSetHeaders = reconClientMailRemoteService.getTransmittedIndSetHeaders( Objects.toString( clientState.getActiveCustomer(), null ), 
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( recSetId, null ) );	

		} else {
			indSetHeaders = reconClientShipRemoteService.getTransmittedIndSetHeaders( Objects.toString( clientState.getActiveCustomer(), null ), 
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( recSetId, null ) );	
		}

		return indSetHeaders;
	}

	/**
	 * Deletes a reconciliation set; the category group code is both the routing key and one of the
	 * arguments sent.
	 */
	@Override
	public void deleteReconSet(ReconciliationSetId recSetId) throws DataIntegrityViolationException {

		if( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			reconClientMailRemoteService.deleteReconSet( Objects.toString( clientState.getActiveCustomer(), null ),
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( clientState.getCategoryGroupCode(), null ),
					Objects.toString( recSetId, null ) );				
		} else {	
			reconClientShipRemoteService.deleteReconSet( Objects.toString( clientState.getActiveCustomer(), null ),
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( clientState.getCategoryGroupCode(), null ),
					Objects.toString( recSetId, null ) );
		}
	}

	/**
	 * Returns the remote poll status for a reconciliation set and, unlike its neighbours, declares
	 * no exception.
	 */
	@Override
	public PollInfo getPollInfo(ReconciliationSetId recSetId)  {
		PollInfo pollInfo = null;

		if( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			pollInfo = reconClientMailRemoteService.getPollInfo( Objects.toString( clientState.getActiveCustomer(), null ), 
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( recSetId, null ) );				
		} else {
			pollInfo = reconClientShipRemoteService.getPollInfo( Objects.toString( clientState.getActiveCustomer(), null ), 
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( recSetId, null ) );
		}

		return pollInfo;
	}

	/**
	 * Looks up one header by purchase order number; poNumber is already a String and is passed as
	 * is, so a null reaches the service unchanged.
	 */
	@Override
	public InductionSetHeader getInductionSetHeader( String poNumber ) {
		InductionSetHeader indSetHeader = null;

		if( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			indSetHeader = reconClientMailRemoteService.getInductionSetHeaderByPoNumber( Objects.toString( clientState.getActiveCustomer(), null ), 
					Objects.toString( clientState.getWorkgroup(), null ), poNumber );	
			
		} else {
			indSetHeader = reconClientShipRemoteService.getInductionSetHeaderByPoNumber( Objects.toString( clientState.getActiveCustomer(), null ), 
					Objects.toString( clientState.getWorkgroup(), null ), poNumber );	
		}

		return indSetHeader;
	}
	
	/**
	 * Does the same lookup keyed by induction set id, which is turned into a string first, so a
	 * null id arrives as null.
	 */
	@Override
	public InductionSetHeader getInductionSetHeader( InductionSetId indSetId ) {
		InductionSetHeader indSetHeader = null;
		
		if( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			indSetHeader = reconClientMailRemoteService.getInductionSetHeaderById( Objects.toString( clientState.getActiveCustomer(), null ), 
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( indSetId, null ) ); 
		} else {
			indSetHeader = reconClientShipRemoteService.getInductionSetHeaderById( Objects.toString( clientState.getActiveCustomer(), null ), 
					Objects.toString( clientState.getWorkgroup(), null ), Objects.toString( indSetId, null ) );
		}

		return indSetHeader;
	}

	/**
	 * Returns the delivery request ids that belong to one induction set, through the service
	 * chosen by category group.
	 */
	@Override
	public Collection<DeliveryRequestId> getIndSetDRs(InductionSetId indSetId) throws DataIntegrityViolationException {
		Collection<DeliveryRequestId> drIds;

		if( !ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) ) {
			drIds = reconClientMailRemoteService.getIndSetDRs( Objects.toString( clientState.getActiveCustomer(), null ), Objects.toString( clientState.getWorkgroup(), null ), 
					Objects.toString( indSetId, null ) );	
		} else {
			drIds = reconClientShipRemoteService.getIndSetDRs( Objects.toString( clientState.getActiveCustomer(), null ), Objects.toString( clientState.getWorkgroup(), null ), 
					Objects.toString( indSetId, null ) );
		}

		return drIds;
	}

	/**
	 * This call is not routed: it loads jobs into a reconciliation set through the ship service,
	 * whatever the category group code is.
	 */
	@Override
	public void loadReconSetByJobId(ReconciliationSetId recSetId, Collection<JobId> jobIds) {

			reconClientShipRemoteService.loadReconSet( Objects.toString( clientState.getActiveCustomer(), null ), Objects.toString( clientState.getWorkgroup(), null ), 
					Objects.toString( clientState.getCategoryGroupCode(), null ), Objects.toString( recSetId, null ), jobIds );	
	}

	/**
	 * This ship-service lookup is not routed and finds a delivery request by reference within a
	 * set; the null starting value is always overwritten by the call's result.
	 */
	@Override
	public DeliveryRequestId findDeliveryRequest(ReconciliationSetId recSetId, String drRefId) {
		DeliveryRequestId drId = null;

		drId = reconClientShipRemoteService.findDeliveryRequest( Objects.toString( clientState.getActiveCustomer(), null ), Objects.toString( clientState.getWorkgroup(), null ), 
				Objects.toString( recSetId, null ), Objects.toString( drRefId, null ) );

		return drId;
	}

	/**
	 * This ship call is not routed; it sends the EXCLUDE_ITEM filter type as its enum string,
	 * together with the item ids to take out of the set.
	 */
	@Override
	public void filterReconSetRemove(ReconciliationSetId recSetId, Collection<String> itemIds) {

			reconClientShipRemoteService.filterReconSetRemove( Objects.toString( clientState.getActiveCustomer(), null ), Objects.toString( clientState.getWorkgroup(), null ), 
					Objects.toString( recSetId, null ), ReconFilterType.EXCLUDE_ITEM.toString(), itemIds );	

	}

	/**
	 * This ship call is not routed; it sends the INCLUDE_ONLY_PRODUCT filter type as its enum
	 * string, with the product ids the set should keep.
	 */
	@Override
	public void filterReconSetIncludeOnly(ReconciliationSetId recSetId, Collection<ProductId> productIds) {

			reconClientShipRemoteService.filterReconSetIncludeOnly( Objects.toString( clientState.getActiveCustomer(), null ), Objects.toString( clientState.getWorkgroup(), null ), 
					Objects.toString( recSetId, null ), ReconFilterType.INCLUDE_ONLY_PRODUCT.toString(), productIds );	

	}

	/**
	 * This call is not routed: it loads customers into the set through the mail service only, even
	 * when the category group is a shipping one.
	 */
	@Override
	public void loadReconSetByCustomerId(ReconciliationSetId recSetId, Collection<CustomerId> customerIds) {

		reconClientMailRemoteService.loadReconSetByCustomerId( Objects.toString( clientState.getActiveCustomer(), null ), Objects.toString( clientState.getWorkgroup(), null ),
				Objects.toString( clientState.getCategoryGroupCode(), null ), Objects.toString( recSetId, null ), customerIds );	
		
	}

	/**
	 * This mail-service load is not routed and takes one delivery request id plus a collection of
	 * them; drId is turned into a string while drIds is passed as the collection.
	 */
	@Override
	public void loadReconSetByDrId(ReconciliationSetId recSetId, DeliveryRequestId drId, Collection<DeliveryRequestId> drIds) {
		reconClientMailRemoteService.loadReconSetByDrId( Objects.toString( clientState.getActiveCustomer(), null ), Objects.toString( clientState.getWorkgroup(), null ),
				Objects.toString( clientState.getCategoryGroupCode(), null ), Objects.toString( recSetId, null ), Objects.toString( drId, null ), drIds );
		
	}

	/**
	 * Until this is called, any call that reaches the ship service throws a NullPointerException.
	 */
	public void setReconClientShipRemoteService(ReconClientShipRemoteService reconClientShipRemoteService) {
		this.reconClientShipRemoteService = reconClientShipRemoteService;
	}

	/**
	 * Until this is called, any call that reaches the mail service throws a NullPointerException.
	 */
	public void setReconClientMailRemoteService(ReconClientMailRemoteService reconClientMailRemoteService) {
		this.reconClientMailRemoteService = reconClientMailRemoteService;
	}
}
