package cpdt.domain.common;

import java.io.Serializable;

/**
 * A customer's credit card as known by its alias; the card number itself is not held.
 */
public class CreditCardAlias implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alias;

    public String getAlias() {
        return alias;
    }
}
