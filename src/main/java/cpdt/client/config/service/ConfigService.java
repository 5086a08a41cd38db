/*
 * Read-only view of client settings: service links, a help-desk phone value, a metrics period,
 * bulk and export size limits, an order export date range and item key settings. Callers depend on
 * this interface, and ConfigServiceImpl answers each getter from one stored entry.
 */
package cpdt.client.config.service;

public interface ConfigService{
    long getMetricsPeriod();
    String getHsCodeLookupUrl();
    String getOnlineReportingUrl();
    String getLiveChatUrl();
    String getHelpCentreUrl();
    String getHelpDeskPhone();
    String getContextSensitiveHelpUrl();
    String getHouseholderUrl();
    String getSomDeletionUrl();
    String getManifestCancellationUrl();
    String getOnlineProfileUrl();
    String getInfoUrl();
    String getPickupAvailability();
    String getParcelPickupUrl();
    String getOpinionLabUrl();
    String getCarbonNeutralUrl();
    int getDrBulkCreateSize();
    int getMplanBulkUploadSize();
    int getMplanBulkImportSize();
    int getDrExportSize();
    int getOrderExportMaxDateRange();
    int getOrderExportSize();
    int getLargeFileExportSize();
    int getItemKeyAllocationIdMultiplier();
    String getItemKeyInitValue();
    String getServiceStdUrl();
}
