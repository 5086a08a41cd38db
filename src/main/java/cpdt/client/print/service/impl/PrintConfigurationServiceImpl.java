/*
 * Backs PrintConfigurationService by listing the printers known to the Java print system and
 * passing every other call straight to one of four DAOs. The DAOs are injected through setters, so
 * each must be set before the matching method is used; an unset DAO makes that method throw
 * NullPointerException. getPrinters builds a new list of names and getDocumentTypePaperOptions
 * copies the DAO collection into a new ArrayList. The other methods return results as the DAO
 * gives them.
 */
package cpdt.client.print.service.impl;

import cpdt.client.print.UserPrinterConfig;
import cpdt.client.print.dao.DocumentTypeDao;
import cpdt.client.print.dao.DocumentTypePaperOptionsDao;
import cpdt.client.print.dao.PaperTypeDao;
import cpdt.client.print.dao.PrintConfigurationDao;
import cpdt.client.print.service.PrintConfigurationService;
import cpdt.domain.print.DocumentType;
import cpdt.domain.print.DocumentTypeId;
import cpdt.domain.print.DocumentTypePaperOptions;
import cpdt.domain.print.PaperType;
import cpdt.domain.print.PaperTypeId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class PrintConfigurationServiceImpl implements PrintConfigurationService {
	private PrintConfigurationDao printConfigDao;
	private DocumentTypeDao documentTypeDao;
	private PaperTypeDao paperTypeDao;
	private DocumentTypePaperOptionsDao documentTypePaperOptionsDao;
	
	
	@Override
	public List<String> getPrinters() {
		// A null flavor and a null attribute set ask for every print service with no filtering.
		// With none installed, the array is empty and so is the returned list.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		List<String> printers = new ArrayList<String>();
		for(PrintService service: services) {
			printers.add(service.getName());
		}
		return printers;
	}

	@Override
	public List<UserPrinterConfig> getUserPrintConfig() {
		return printConfigDao.getUserPrintConfig();
	}

	@Override
	public void saveUserPrintConfig(List<UserPrinterConfig> printConfig) {
		// The user printer list is stored through the DAO's saveDocumentTypePaperOptions method.
		printConfigDao.saveDocumentTypePaperOptions(printConfig);
	}

	@Override
	public List<DocumentTypePaperOptions> getDocumentTypePaperOptions() {
		Collection<DocumentTypePaperOptions> rst = documentTypePaperOptionsDao.getDocumentTypePaperOptions();
		// Copying turns whatever Collection the DAO returns into the List the interface promises,
		// and gives each caller its own list.
		return new ArrayList<DocumentTypePaperOptions>(rst);
	}
	
	public DocumentType getDocumentType(DocumentTypeId id) {
		return documentTypeDao.getDocumentType(id);
	}

	public PaperType getPaperType(PaperTypeId id) {
		return paperTypeDao.getPaperType(id);
	}

	
	public PrintConfigurationDao getPrintConfigDao() {
		return printConfigDao;
	}

	public void setPrintConfigDao(PrintConfigurationDao printConfigDao) {
		this.printConfigDao = printConfigDao;
	}

	public DocumentTypeDao getDocumentTypeDao() {
		return documentTypeDao;
	}

	public void setDocumentTypeDao(DocumentTypeDao documentTypeDao) {
		this.documentTypeDao = documentTypeDao;
	}

	public PaperTypeDao getPaperTypeDao() {
		return paperTypeDao;
	}

	public void setPaperTypeDao(PaperTypeDao pTypeDao) {
		this.paperTypeDao = pTypeDao;
	}

	public DocumentTypePaperOptionsDao getDocumentTypePaperOptionsDao() {
		return documentTypePaperOptionsDao;
	}

	public void setDocumentTypePaperOptionsDao(DocumentTypePaperOptionsDao documentTypePaperDao) {
		this.documentTypePaperOptionsDao = documentTypePaperDao;
	}
	
}
