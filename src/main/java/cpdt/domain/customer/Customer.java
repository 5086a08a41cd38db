package cpdt.domain.customer;

import cpdt.domain.common.CreditCardAlias;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.ThirdPartyAccount;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Customer implements Serializable {
    private static final long serialVersionUID = 1L;

    private CustomerId id;
    private MailingAddress contactMailingAddress;
    private List<CustomerId> payerCustomerIds;
    /** Alias of the card the customer chose as its default; null when it chose none. */
    private String defaultCreditCardAlias;
    /** Number of the third-party account the customer chose as its default; null when none. */
    private String defaultThirdPartyAccountNumber;
    private boolean locked;

    public Customer() {
    }

    public Customer(CustomerId id) {
        this.id = id;
    }

    public CustomerId getId() {
        return id;
    }

    public MailingAddress getContactMailingAddress() {
        return contactMailingAddress;
    }

    public void setContactMailingAddress(MailingAddress contactMailingAddress) {
        checkNotLocked();
        this.contactMailingAddress = contactMailingAddress;
    }

    public List<CustomerId> getPayerCustomerIds() {
        return payerCustomerIds != null ? payerCustomerIds : Collections.<CustomerId>emptyList();
    }

    /**
     * Returns the card of the list that the customer chose as its default, or null when the
     * customer chose none or the chosen card is not in the list.
     */
    public CreditCardAlias getDefaultCreditCard(List<CreditCardAlias> creditCards) {
        if (defaultCreditCardAlias == null || creditCards == null) {
            return null;
        }
        for (final CreditCardAlias card : creditCards) {
            if (card != null && Objects.equals(defaultCreditCardAlias, card.getAlias())) {
                return card;
            }
        }
        return null;
    }

    /**
     * Returns the account of the list that the customer chose as its default, or null when the
     * customer chose none or the chosen account is not in the list.
     */
    public ThirdPartyAccount getDefaultThirdPartyAccount(List<ThirdPartyAccount> accounts) {
        if (defaultThirdPartyAccountNumber == null || accounts == null) {
            return null;
        }
        for (final ThirdPartyAccount account : accounts) {
            if (account != null && Objects.equals(defaultThirdPartyAccountNumber, account.getAccountNumber())) {
                return account;
            }
        }
        return null;
    }

    /** Freezes the customer once fetched (it may be shared through caches); setters then fail. */
    public void setLocked() {
        this.locked = true;
    }

    private void checkNotLocked() {
        if (locked) {
            throw new IllegalStateException("Customer " + id + " is locked");
        }
    }
}
