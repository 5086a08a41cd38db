/*
 * Looks up a customer's credit cards through CustomerDao by the customer's id, either returning
 * the whole alias list or handing that list to the customer so it can pick the default card.
 * Neither lookup checks the DAO, so setCustomerDao must have been called before either one is
 * used.
 */
package cpdt.client.customer.service.impl;

import cpdt.client.customer.dao.CustomerDao;
import cpdt.domain.common.CreditCardAlias;
import cpdt.domain.customer.Customer;
import cpdt.domain.customer.CustomerCreditCardSource;

import java.util.Collection;
import java.util.List;

/**
 * Default implementation for getting information about credit cards.
 */
public class CustomerCreditCardServiceImpl implements CustomerCreditCardSource {
    
    private CustomerDao customerDao;
    
    /*
     * (non-Javadoc)
     * 
     * @see cpdt.domain.customer.CustomerCreditCardSource#getCreditCardAlias(cpdt.domain.customer.Customer)
     */
    @SuppressWarnings("unchecked")
    public Collection<CreditCardAlias> getCreditCardAlias(final Customer customer) {
        return customerDao.getCreditCards(customer.getId()).getCreditCards();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see cpdt.domain.customer.CustomerCreditCardSource#getDefaultCreditCard(cpdt.domain.customer.Customer)
     */
    @SuppressWarnings("unchecked")
    public CreditCardAlias getDefaultCreditCard(final Customer customer) {
        // The DAO is queried on every call. The choice of default card is left to the Customer
        // itself, which receives the full list loaded here.
        final List<CreditCardAlias> creditCards = customerDao.getCreditCards(customer.getId()).getCreditCards();
        return customer.getDefaultCreditCard(creditCards);
    }
    
    /**
     * Sets the dao with which credit cards will be retrieved.
     */
    public void setCustomerDao(CustomerDao customerDao) {
        this.customerDao = customerDao;
    }
    
    
}
