/*
 * Gives the MOBO relationship between a mailing customer and another customer, a customer's
 * contact address, and whether it is an SMB customer.
 */
package cpdt.domain.customer;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.MailingAddress;

public interface CustomerSource {

    CustomerMOBORelationship getMOBORelationship(CustomerId mailedBy, CustomerId moboCustomer);

    MailingAddress getCustomerContactMailingAddress(CustomerId customerId);

    boolean isSMBCustomer(CustomerId customerId);
}
