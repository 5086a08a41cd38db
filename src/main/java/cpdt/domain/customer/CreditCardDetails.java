/*
 * Serializable list of credit card aliases whose getter never returns null, giving an empty list
 * when none was set.
 */
package cpdt.domain.customer;

import cpdt.domain.common.CreditCardAlias;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class CreditCardDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Shared fallback with no cards; its list cannot be changed. */
    public static final CreditCardDetails EMPTY_DEFAULT = new CreditCardDetails(Collections.<CreditCardAlias>emptyList());

    private List<CreditCardAlias> creditCards;

    /**
     * Leaves the list null, which the getter turns into an empty list.
     */
    public CreditCardDetails() {
    }

    /**
     * Private, so only EMPTY_DEFAULT is built with a list; every other instance starts with a null
     * list.
     */
    private CreditCardDetails(List<CreditCardAlias> creditCards) {
        this.creditCards = creditCards;
    }

    public List<CreditCardAlias> getCreditCards() {
        return creditCards != null ? creditCards : Collections.<CreditCardAlias>emptyList();
    }
}
