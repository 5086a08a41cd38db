/*
 * Serializable account number holder; Customer picks its default account by matching this number.
 */
package cpdt.domain.common;

import java.io.Serializable;

public class ThirdPartyAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accountNumber;

    public String getAccountNumber() {
        return accountNumber;
    }
}
