package cpdt.domain.common;

import java.io.Serializable;

public class RetailOutlet implements Serializable {
    private static final long serialVersionUID = 1L;

    private OutletId code;
    private MailingAddress mailingAddress;
    private boolean active;
    private boolean deliveredTonight;

    public RetailOutlet() {
    }

    public RetailOutlet(OutletId code, MailingAddress mailingAddress, boolean active, boolean deliveredTonight) {
        this.code = code;
        this.mailingAddress = mailingAddress;
        this.active = active;
        this.deliveredTonight = deliveredTonight;
    }

    /**
     * The key under which retail outlets are stored and looked up: the id trimmed and without
     * leading zeros, so "000123" and "123 " name the same outlet. Null stays null.
     */
    public static OutletId normalizeID(OutletId id) {
        if (id == null) {
            return null;
        }
        String value = id.toString().trim();
        int start = 0;
        while (start < value.length() - 1 && value.charAt(start) == '0') {
            start++;
        }
        return OutletId.getInstance(value.substring(start));
    }

    public OutletId getCode() {
        return code;
    }

    public MailingAddress getMailingAddress() {
        return mailingAddress;
    }
}
