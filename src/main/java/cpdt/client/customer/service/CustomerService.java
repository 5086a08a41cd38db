package cpdt.client.customer.service;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.customer.CreditCardDetails;
import cpdt.domain.customer.CreditCards;
import cpdt.domain.customer.Customer;
import cpdt.domain.customer.CustomerMOBORelationship;
import cpdt.domain.customer.CustomerSource;
import cpdt.domain.customer.MoboContractRelationship;
import cpdt.domain.customer.ThirdPartyAccounts;

import java.util.Collection;

/**
 * Defines the interface for classes responsible for customer functionality.
 */
public interface CustomerService extends CustomerSource {

  /**
   * Retrieves the account info for a mailed by customer with the specified id.
   *
   * @param customerId   desired customer id
   * @return customer with the specified id
   */
  Customer getCustomer( CustomerId customerId );
  
  /**
   * Retrieves all organizational info for a mailed by customer with the specified id.
   *
   * @param customerId   desired customer id
   * @return customer with the specified id
   */
  Customer getCustomerInfo( CustomerId customerId );

  /**
   * Retrieves the set of mobo relationships for the customer associated with the specified id.
   *
   * @param customerId    customer id
   * @return collection of mobo relationships for the customer with the specified id
   */
  CustomerMOBORelationship getMOBORelationship( CustomerId customerId );

  /**
   * Retrieves the summaries of customers for whom the logged in user can MOBO.
   *
   * @return the summaries of customers for whom the logged in user can MOBO
   */
  Collection<Customer> getMoboCustomerSummaries();
  
  /**
   * Retrieves the ids of customers for whom the logged in user can MOBO.
   *
   * @return the ids of customers for whom the logged in user can MOBO
   */
  Collection<CustomerId> getMoboCustomerIds();
  
  /**
   * Adds a mobo relationship for the specified customer, contract and alias.
   */
  void addMoboRelationship(CustomerId customerId, ContractId contractId, String alias);
  
  /**
   * Adds a set of mobo relationships for the current workgroup.
   */
  void addRelationships( Collection<MoboContractRelationship> mrcs );
  
  /**
   * Deletes a mobo relationship for the specified customer and contract.
   * @param moboId the customer for which the mobo relationship is being deleted.
   * @param contractId the contract of the relationship being deleted.
   * @param forceDelete true to delete without checking whether it is the last contract of the mailed by customer.
   */
  void deleteMoboRelationship( CustomerId moboId, ContractId contractId, boolean forceDelete );
  
  /**
   * Invalidates the mobo relationship for the specified customer id.
   */
  void invalidateMoboRelationshipCache(CustomerId customerId);
  
  /**
   * Clears the cached MOBO customer summaries for the current workgroup of the client state.
   * getMoboCustomerSummaries and getMoboCustomerIds read those summaries. addMoboRelationship uses
   * the ids to decide whether to check for a duplicate contract. Until this is called, all three
   * may still reflect relationships that have since been added or deleted. Summaries of other
   * workgroups are left alone. The per-customer relationship cache is cleared separately by
   * invalidateMoboRelationshipCache.
   */
  void invalidateSummaryCache();
  
  /**
   * Determines whether all payers of the current mobo customer are SMB customers.
   */
  boolean isSMBCustomer();
  
  /**
   * Gets all active credit cards associated with a customer.
   */
  CreditCards getCreditCards(CustomerId customerId);
  
  /**
   * Gets the credit card details associated with a customer.
   */
  CreditCardDetails getCreditCardDetails(CustomerId customerId);
  
  /**
   * Gets all third party accounts.
   * @param customerId customer id
   */
  public ThirdPartyAccounts getThirdPartyAccounts(CustomerId customerId);

}
