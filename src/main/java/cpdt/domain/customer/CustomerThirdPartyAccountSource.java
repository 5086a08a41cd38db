/*
 * Gives a customer's default third-party account.
 */
package cpdt.domain.customer;

import cpdt.domain.common.ThirdPartyAccount;

public interface CustomerThirdPartyAccountSource {

    ThirdPartyAccount getDefaultThirdPartyAccount(Customer customer);
}
