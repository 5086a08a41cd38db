/*
 * Implements customer data access over HTTP by turning domain ids into path strings and delegating
 * to the remote service interfaces. The workgroup and active customer are read from the shared
 * ClientState on each call. When the server denies permission, reads fall back to a Customer
 * holding only the id. Adding or removing a MOBO relationship first calls the server and then
 * evicts cached customer and relationship entries, using keys laid out like the matching GET
 * paths. Collaborators are set through setters before use.
 */
package cpdt.client.customer.dao.http;

import cpdt.client.customer.dao.CustomerDao;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.remote.RemoteEntityUri;
import cpdt.client.remote.cache.CacheEntryHandler;
import cpdt.client.state.ClientState;
import cpdt.client.workgroup.dao.WorkgroupMoboDao;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.Item;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.customer.CreditCardDetails;
import cpdt.domain.customer.CreditCards;
import cpdt.domain.customer.Customer;
import cpdt.domain.customer.ThirdPartyAccounts;
import cpdt.domain.shipping.ShippingConst;

import java.util.Collection;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

public class HttpCustomerDao implements CustomerDao {
    
	private ClientState clientState;
    private WorkgroupMoboDao workgroupMoboDao;
 	private CustomerRemoteService customerRemoteService;
	private ReconcilableMoboCustomerShipRemoteService reconcilableMoboShipRemoteService;
	private ReconcilableMoboCustomerMailRemoteService reconcilableMoboMailRemoteService;
	private CacheEntryHandler cacheEntryHandler;
	
	/**
	 * Chooses the endpoint by workgroup: with none set it uses /customer/{id}, and otherwise
	 * /customer/{workgroup}/{id}. Objects.toString(x, null) keeps a null value null instead of
	 * turning it into the text "null".
	 */
	@Override
	public Customer get(CustomerId id) {
		try {
			Customer cust = null;
			if (clientState.getWorkgroup() == null) {
				cust = customerRemoteService.getCustomer(Objects.toString(id, null), 
					Objects.toString(clientState.getActiveCustomer(), null));			}
			else {
				cust = customerRemoteService.getCustomerWithWorkgroups(
					Objects.toString(clientState.getWorkgroup(), null), 
					Objects.toString(id, null), 
					Objects.toString(clientState.getActiveCustomer(), null));
			}
			cust.setLocked();
			return cust;
		} 
		catch (ClientCommonException e) {  
			// A permission-denied error yields a Customer built from the id alone, so the caller
			// gets an object instead of an exception. Any other ClientCommonException is rethrown
			// unchanged.
			if (ClientCommonExceptionId.PERMISSION_DENIED.getMessageId().equals(e.getMessageId())) {
				return new Customer(id);
			}
			throw e;
		}
	}

	
	@Override
	public Customer getCustomerInfo(CustomerId id) {
		try {
			// Passes the id as both the path customer and mailedByCust, so the lookup does not
			// involve the active customer and never uses the workgroup path.
			return customerRemoteService.getCustomer(Objects.toString(id, null), Objects.toString(id, null));
		} 
		catch (ClientCommonException e) {  
			if (ClientCommonExceptionId.PERMISSION_DENIED.getMessageId().equals(e.getMessageId())) {
				return new Customer(id);
			}
			throw e;
		}
	}	

	
	@Override
	public CreditCards getCreditCards(CustomerId id) {
		// Builds the card list from the detailed response, which costs the same single remote call
		// as getCreditCardDetails.
		CreditCardDetails ccDetails = getCreditCardDetails(id);
		return new CreditCards(ccDetails.getCreditCards());		
	}
	
	
	@Override
	public CreditCardDetails getCreditCardDetails(CustomerId id){
		return customerRemoteService.getCustomerDefaultCreditCardDetails(
			Objects.toString(id,  null), Objects.toString(clientState.getActiveCustomer(), null));
	}
	
	
	@Override
	public ThirdPartyAccounts getThirdPartyAccounts(CustomerId id){
		return customerRemoteService.getCustomerDefaultThirdPartyAccounts(
			Objects.toString(id,  null), Objects.toString(clientState.getActiveCustomer(), null));
	}
	

	@Override
	public Class<Customer> getEntityClass() {
		return Customer.class;
	}
		
	/**
	 * Calls the server first and evicts cache entries afterwards, so if the remote call throws, no
	 * cache entry is touched.
	 */
	@Override
	public void addMoboRelationship(CustomerId mobo, WorkgroupId workgroupId, ContractId contractId, Collection<CustomerId> moboCustomerIds) {
		customerRemoteService.addMobo(Objects.toString(workgroupId,  null),
		    Objects.toString(mobo,  null), 
		    Objects.toString(clientState.getActiveCustomer(), null),
		    Objects.toString(contractId, null));
		invalidateMailedByCache();
		invalidateMoboRelationshipCache(mobo);
        
        // after adding the new MOBO customer, if it's a mailed by customer, it's invalidate itself and all its MOBO customers' relationship cache
        if (moboCustomerIds != null && clientState.getActiveCustomer().equals(mobo)) {
        	for (CustomerId invalidateMobo : moboCustomerIds) {
            	invalidateMoboRelationshipCache(invalidateMobo);
        	}
        }        
	}
	
	/**
	 * The workgroup sent comes from client state rather than from an argument. Eviction follows
	 * the same order as in addMoboRelationship.
	 */
	@Override
	public void deleteMoboRelationship(Customer mailedBy, CustomerId mobo, ContractId contractId, boolean force) {
		customerRemoteService.deleteMoboRelationShip(Objects.toString(clientState.getWorkgroup(), null), 
		    Objects.toString(mobo, null), Objects.toString(contractId, null), force);
        invalidateMailedByCache();
        invalidateMoboRelationshipCache(mobo);
        
        // after deleting the MOBO customer, if it's a mailed by customer, it's invalidate itself and all its MOBO customers' relationship cache 
        if (mailedBy != null && clientState.getActiveCustomer().equals(mobo)) {
            // Unlike the add path, the ids to evict come from workgroupMoboDao for the current
            // workgroup, and each Item code is turned into a CustomerId.
            Collection<Item> custItems = workgroupMoboDao.getMoboCustomerSummaries(clientState.getWorkgroup());
            for (Item item : custItems) {
                CustomerId invalidateMobo = new CustomerId(item.getCode());
                invalidateMoboRelationshipCache(invalidateMobo);
            }
        }
	}
	
	/**
	 * The ship or mail service is chosen from the category group in client state, not from the
	 * argument, which is only sent as a path segment. For example, a state group equal to
	 * SHIPPING_CATEGORY_GROUP goes to the ship service whatever the argument holds, and any other
	 * state value goes to the mail service.
	 */
	public Collection<CustomerId> getReconcilableMoboCustomers(WorkgroupId workgroup, CategoryGroupCode categoryGroupCode) {
	    if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())
	    	|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()))
	        return reconcilableMoboShipRemoteService.get(Objects.toString(clientState.getActiveCustomer(), null),
	            Objects.toString(workgroup, null), Objects.toString(categoryGroupCode, null));
	    else
	    	return reconcilableMoboMailRemoteService.get(Objects.toString(clientState.getActiveCustomer(), null),
	    		Objects.toString(workgroup, null), Objects.toString(categoryGroupCode, null));
	}
	    
    /**
     * invalidate the customer cache that maintains the workgroups information
     */
	private void invalidateMailedByCache() {
        // The key segments mirror the getCustomer and getCustomerWithWorkgroups paths, so only the
        // variant matching the current workgroup state is evicted.
        if (clientState.getWorkgroup() == null) {
        	cacheEntryHandler.invalidateCache(
        		new RemoteEntityUri("customer", clientState.getActiveCustomer()).toString());
        } else {
        	cacheEntryHandler.invalidateCache(
        		new RemoteEntityUri("customer", clientState.getWorkgroup(), 
        		clientState.getActiveCustomer()).toString());
        }
    }
    
    /** 
     * invalidate the CustomerMOBORelationship cache
     */
	@Override
    public void invalidateMoboRelationshipCache(CustomerId mobo) {
        // The key follows the activeCustomer/workgroup/mobo/relationship order of
        // CustomerRelationshipRemoteService's path. The method is public so that other callers can
        // evict a single relationship.
        cacheEntryHandler.invalidateCache(
        		new RemoteEntityUri(clientState.getActiveCustomer(), clientState.getWorkgroup(), 
        			mobo, "relationship").toString());
    }
	
	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	@Autowired
	public void setWorkgroupMoboDao(WorkgroupMoboDao workgroupMoboDao) {
		this.workgroupMoboDao = workgroupMoboDao;
	}
	

	public void setCustomerRemoteService(CustomerRemoteService customerRemoteService) {
		this.customerRemoteService = customerRemoteService;
	}


	public void setReconcilableMoboShipRemoteService(ReconcilableMoboCustomerShipRemoteService reconcilableMoboShipRemoteService) {
		this.reconcilableMoboShipRemoteService = reconcilableMoboShipRemoteService;
	}


	public void setReconcilableMoboMailRemoteService(ReconcilableMoboCustomerMailRemoteService reconcilableMoboMailRemoteService) {
		this.reconcilableMoboMailRemoteService = reconcilableMoboMailRemoteService;
	}


	public void setCacheEntryHandler(CacheEntryHandler cacheEntryHandler) {
		this.cacheEntryHandler = cacheEntryHandler;
	}

	
}
