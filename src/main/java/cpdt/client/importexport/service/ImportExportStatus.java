/*
 * Gives the outcome as one of two values, success or failure.
 */
package cpdt.client.importexport.service;

public enum ImportExportStatus
{
    SUCCESSFUL,
    UNSUCCESSFUL
}
