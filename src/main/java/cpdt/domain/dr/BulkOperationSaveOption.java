/*
 * Holds the save options of a bulk operation; only save-and-print exists.
 */
package cpdt.domain.dr;

public enum BulkOperationSaveOption {
    SAVE_AND_PRINT
}
