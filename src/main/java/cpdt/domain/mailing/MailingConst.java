package cpdt.domain.mailing;

import cpdt.domain.common.ProductId;

/**
 * Codes of the mail business.
 */
public final class MailingConst {

    public static final ProductId LETTERMAIL_INCENTIVE_PSID = new ProductId("LM.INCENTIVE");

    private MailingConst() {
    }
}
