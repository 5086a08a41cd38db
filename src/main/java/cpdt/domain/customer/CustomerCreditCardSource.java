/*
 * Gives a customer's credit card aliases and its default card.
 */
package cpdt.domain.customer;

import cpdt.domain.common.CreditCardAlias;

import java.util.Collection;

public interface CustomerCreditCardSource {

    Collection<CreditCardAlias> getCreditCardAlias(Customer customer);

    CreditCardAlias getDefaultCreditCard(Customer customer);
}
