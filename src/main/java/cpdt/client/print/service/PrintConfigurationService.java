/*
 * Declares the print configuration operations: listing printer names, reading and saving per-user
 * printer settings, listing document-type paper options, and resolving document and paper types
 * from their ids.
 */
package cpdt.client.print.service;

import cpdt.client.print.UserPrinterConfig;
import cpdt.domain.print.DocumentType;
import cpdt.domain.print.DocumentTypeId;
import cpdt.domain.print.DocumentTypePaperOptions;
import cpdt.domain.print.PaperType;
import cpdt.domain.print.PaperTypeId;

import java.util.List;

public interface PrintConfigurationService {
	public List<String> getPrinters();
	public List<UserPrinterConfig> getUserPrintConfig();
	public void saveUserPrintConfig(List<UserPrinterConfig> printConfig);
	public List<DocumentTypePaperOptions> getDocumentTypePaperOptions();
	public DocumentType getDocumentType(DocumentTypeId id);
	public PaperType getPaperType(PaperTypeId id);
}
