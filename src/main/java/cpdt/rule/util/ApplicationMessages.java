package cpdt.rule.util;

import cpdt.util.MessageIdentifier;

/**
 * Application message ids. The id of each constant is its name, which is also its key in the
 * message bundle; toString() stays the enum default, as callers compare it with remote ids.
 */
public enum ApplicationMessages implements MessageIdentifier {
    M1197,
    M1198,
    M1236,
    M1401,
    M1402,
    M1624,
    M2104,
    M2304,
    M2559,
    M2561,
    M2562,
    M7014,
    M7030,
    M7032,
    M7033,
    M7034,
    M7054,
    M7056,
    M7058,
    M7059,
    M7070,
    M7071,
    M7083,
    M7149,
    M7150,
    M7160,
    M7198,
    M8001,
    M8005,
    M8007,
    M8010,
    M8040,
    M8064,
    ADDRESS_MISSING,
    COUNTRY_CODE_MISSING,
    DATA_NOT_FOUND,
    DELIVERY_SPEC_MISSING,
    DUPLICATE_JOB_NAME,
    FIELD_TOO_LONG,
    GENERAL_NO_RESULTS,
    ITEM_SPEC_MISSING,
    JOB_HAS_DR,
    PAYER_MISSING,
    PREVIEW_ERROR,
    PRODUCT_MISSING,
    PSIDInv,
    QUANTITY_MISSING,
    REMOTE_SERVICE_MESSAGE,
    WEIGHT_MISSING,
    WRONG_STATE_FOR_FINALIZATION,
    WRONG_STATE_FOR_UNFINALIZATION;

    @Override
    public String getMessageId() {
        return name();
    }
}
