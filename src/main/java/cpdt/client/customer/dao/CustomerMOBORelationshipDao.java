package cpdt.client.customer.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.common.CustomerId;
import cpdt.domain.customer.CustomerMOBORelationship;

/**
 * DAO for accessing the MOBO relationship of a customer.
 */
public interface CustomerMOBORelationshipDao extends EntityAccessor<CustomerId, CustomerMOBORelationship> {

    /** Retrieves Mobo Relationship. */
    @Override
    CustomerMOBORelationship get(CustomerId customerId);
}
