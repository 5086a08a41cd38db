/*
 * Enumerates the orderings that bulk output can be printed in, starting with the original order.
 */
package cpdt.domain.dr;

public enum BulkOperationPrintOrder {
    ORIGINAL_ORDER,
    CLIENT_ID,
    COUNTRY,
    CUSTOMER_REFERENCE_1,
    NAME,
    POSTAL_ZIP_CODE
}
