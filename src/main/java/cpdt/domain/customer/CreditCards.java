/*
 * Serializable list of credit card aliases, set through the constructor, whose getter gives an
 * empty list instead of null.
 */
package cpdt.domain.customer;

import cpdt.domain.common.CreditCardAlias;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class CreditCards implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CreditCardAlias> creditCards;

    public CreditCards() {
    }

    /**
     * Stores the caller's list itself, so later changes to it show through the getter.
     */
    public CreditCards(List<CreditCardAlias> creditCards) {
        this.creditCards = creditCards;
    }

    public List<CreditCardAlias> getCreditCards() {
        return creditCards != null ? creditCards : Collections.<CreditCardAlias>emptyList();
    }
}
