package cpdt.client.customer.service.impl;

import cpdt.client.customer.dao.CustomerDao;
import cpdt.domain.common.ThirdPartyAccount;
import cpdt.domain.customer.Customer;
import cpdt.domain.customer.CustomerThirdPartyAccountSource;
import cpdt.domain.customer.ThirdPartyAccounts;

/**
 * Default implementation for getting information about third party accounts.
 */
public class CustomerThirdPartyAccountServiceImpl implements CustomerThirdPartyAccountSource {
    
    /**
     * Must be set before the lookup runs; accounts are read through it on every call.
     */
    private CustomerDao customerDao;
    
    /*
     * (non-Javadoc)
     * 
     * @see cpdt.domain.customer.CustomerThirdPartyAccountSource#getDefaultThirdPartyAccount(cpdt.domain.customer.Customer)
     */
    public ThirdPartyAccount getDefaultThirdPartyAccount(final Customer customer) {
        // Unlike CustomerServiceImpl.getThirdPartyAccounts, there is no fallback for a
        // disconnected server here, so dao exceptions reach the caller.
        final ThirdPartyAccounts thirdPartyAccounts = customerDao.getThirdPartyAccounts(customer.getId());
        // The customer picks its default from the full list the dao returned.
        return customer.getDefaultThirdPartyAccount(thirdPartyAccounts.getThirdPartyAccounts());
    }
    
    /**
     * Sets the dao with which third party accounts will be retrieved.
     */
    public void setCustomerDao(CustomerDao customerDao) {
        this.customerDao = customerDao;
    }
    
    
}
