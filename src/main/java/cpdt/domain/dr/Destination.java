/*
 * Holds where a delivery goes: the recipient's address, or a post office given by an outlet id and
 * an address.
 */
package cpdt.domain.dr;

import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.OutletId;

import java.io.Serializable;

public class Destination implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no setter here, so it may be null after deserialisation and callers must check it.
     */
    private MailingAddress recipient;
    private OutletId deliverToPostOfficeId;
    private MailingAddress deliverToPostOfficeAddress;

    public MailingAddress getRecipient() {
        return recipient;
    }

    public void setDeliverToPostOfficeId(OutletId deliverToPostOfficeId) {
        this.deliverToPostOfficeId = deliverToPostOfficeId;
    }

    public MailingAddress getDeliverToPostOfficeAddress() {
        return deliverToPostOfficeAddress;
    }

    public void setDeliverToPostOfficeAddress(MailingAddress deliverToPostOfficeAddress) {
        this.deliverToPostOfficeAddress = deliverToPostOfficeAddress;
    }
}
