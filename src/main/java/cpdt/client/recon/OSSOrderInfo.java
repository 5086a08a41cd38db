/*
 * Holds the payment details for an order: a card alias, card information and a third-party
 * account, all fixed at construction. It also holds a replaceable collection of induction set
 * headers. Subclasses supply the boolean check that confirmSubmitOrder makes for a given
 * DeliveryRequest.
 */
package cpdt.client.recon;

import cpdt.domain.common.CreditCardAlias;
import cpdt.domain.common.CreditCardInfo;
import cpdt.domain.common.ThirdPartyAccount;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.recon.InductionSetHeader;

import java.util.Collection;

public abstract class OSSOrderInfo {
    private final CreditCardAlias creditCardAlias;
    private final CreditCardInfo creditCardInfo;
    private final ThirdPartyAccount thirdPartyAccount;

    /**
     * Unlike the final fields, this is set after construction; it stays null until setIshList is
     * called, and the getter returns the reference that was passed in.
     */
    private Collection<InductionSetHeader> ishList;

    public OSSOrderInfo(CreditCardAlias creditCardAlias, CreditCardInfo creditCardInfo, ThirdPartyAccount thirdPartyAccount) {
        this.creditCardAlias = creditCardAlias;
        this.creditCardInfo = creditCardInfo;
        this.thirdPartyAccount = thirdPartyAccount;
    }

    public CreditCardAlias getCreditCardAlias() { return this.creditCardAlias; }

    public CreditCardInfo getCreditCardInfo() { return this.creditCardInfo; }

    public ThirdPartyAccount getThirdPartyAccount() { return this.thirdPartyAccount; }

    public Collection<InductionSetHeader> getIshList() { return this.ishList; }
    public void setIshList(final Collection<InductionSetHeader> ishList) { this.ishList = ishList; }

    /**
     * Each subclass supplies its own rule for this check.
     */
    public abstract boolean confirmSubmitOrder(final DeliveryRequest deliveryRequest);
}
