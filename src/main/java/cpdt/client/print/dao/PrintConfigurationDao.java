/*
 * Reads and saves printer settings per document type. The JDBC implementation upserts a list of
 * entries and returns null from its read methods when data access fails.
 */
package cpdt.client.print.dao;

import cpdt.client.print.UserPrinterConfig;
import cpdt.domain.print.DocumentTypeId;

import java.util.List;

public interface PrintConfigurationDao {
	public List<UserPrinterConfig> getUserPrintConfig();
	public void saveDocumentTypePaperOptions(List<UserPrinterConfig> userPrinterConfig);
	public String getPrinterName(DocumentTypeId documentTypeId);

	public String getPaperType(DocumentTypeId documentTypeId);
}
