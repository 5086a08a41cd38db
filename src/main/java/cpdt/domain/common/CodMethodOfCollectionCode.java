package cpdt.domain.common;

/**
 * How a cash-on-delivery amount is collected; toString() (= name()) is the XML value.
 */
public enum CodMethodOfCollectionCode {
    CASH,
    CASH_OR_CHEQUE,
    POST_DATED_CHEQUE
}
