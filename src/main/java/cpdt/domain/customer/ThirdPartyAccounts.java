/*
 * Wraps a list of third-party accounts for serialisation and hands back an empty list in place of
 * a missing one.
 */
package cpdt.domain.customer;

import cpdt.domain.common.ThirdPartyAccount;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ThirdPartyAccounts implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ThirdPartyAccount> thirdPartyAccounts;

    public ThirdPartyAccounts() {
    }

    public ThirdPartyAccounts(List<ThirdPartyAccount> thirdPartyAccounts) {
        this.thirdPartyAccounts = thirdPartyAccounts;
    }

    public List<ThirdPartyAccount> getThirdPartyAccounts() {
        // The no-arg constructor or a null list yields Collections.emptyList(), which is
        // immutable, so adding to it throws; a non-null list is returned as is.
        return thirdPartyAccounts != null ? thirdPartyAccounts : Collections.<ThirdPartyAccount>emptyList();
    }
}
