package cpdt.client.customer.dao;

import cpdt.domain.common.CustomerId;

/**
 * DAO for checking the SMB status of a customer.
 */
public interface SMBStatusDao {
    /**
     * Returns a primitive, so every call yields true or false and never null.
     */
    boolean isSMBCustomer(CustomerId customerId);
}
