/*
 * Declares customer data access on top of an EntityAccessor keyed by CustomerId. It covers
 * fetching a customer or its info, adding and deleting MOBO relationships and invalidating their
 * cache, and reading credit cards, credit card details and third-party accounts.
 */
package cpdt.client.customer.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.customer.CreditCardDetails;
import cpdt.domain.customer.CreditCards;
import cpdt.domain.customer.Customer;
import cpdt.domain.customer.ThirdPartyAccounts;

import java.util.Collection;

/**
 * Part of the generic DAO for accessing customers
 */
public interface CustomerDao extends EntityAccessor<CustomerId, Customer> {


    @Override
    public Customer get(CustomerId customerId);


    /**
     * Gets customer info.
     * @param customerId The user id
     * @return the user if found.
     */
    public Customer getCustomerInfo(CustomerId customerId);



    /**
     * Takes a master customer, a workgroup, a contract and a collection of customer ids that may
     * hold several entries.
     */
    void addMoboRelationship(CustomerId masterId, WorkgroupId workgroupId, ContractId contractId, Collection<CustomerId> accessToList);

    /**
     * The force flag is passed to the implementation, which decides what it changes.
     */
    void deleteMoboRelationship(Customer mailedBy, CustomerId mobo, ContractId contractId, boolean force);

    void invalidateMoboRelationshipCache(CustomerId masterId);

    /**
     * In an interface, public and abstract are implicit, so these declarations mean the same as
     * the bare ones above.
     */
    public abstract CreditCards getCreditCards(CustomerId customerId);

    public abstract CreditCardDetails getCreditCardDetails(CustomerId customerId);

    public abstract ThirdPartyAccounts getThirdPartyAccounts(CustomerId customerId);
}
