/*
 * Answers print configuration questions from persisted data: which printer and which paper type a
 * document type uses, and which document type an artifact type name maps to. Printer and paper
 * lookups go through PrintConfigurationDao. A null or empty stored value becomes a
 * PrintConfigException, which newPrintConfigException first logs at error level. The artifact
 * lookup goes through DocumentTypeByArtifactDao, which its setter can replace after construction.
 */
package cpdt.client.print.service.impl;

import cpdt.artifact.print.PrintConfigException;
import cpdt.artifact.print.PrintConfigLookup;
import cpdt.client.print.dao.DocumentTypeByArtifactDao;
import cpdt.client.print.dao.PrintConfigurationDao;
import cpdt.domain.print.ArtifactTypeId;
import cpdt.domain.print.DocumentType;
import cpdt.domain.print.PaperTypeId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Implementation that uses the persisted print configuration to provide configuration detail
 * lookups.
 */
public class PrintConfigLookupImpl implements PrintConfigLookup {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	private final PrintConfigurationDao printConfigDao;
	/**
	 * Not final, unlike printConfigDao, so setDocumentTypeByArtifactDao can swap it after
	 * construction.
	 */
	private DocumentTypeByArtifactDao documentTypeByArtifactDao;

	public PrintConfigLookupImpl(PrintConfigurationDao printConfigDao,
			DocumentTypeByArtifactDao documentTypeByArtifactDao) {
		this.printConfigDao = printConfigDao;
		this.documentTypeByArtifactDao = documentTypeByArtifactDao;
	}

	@Override
	public String getPrinter(DocumentType docType) {
		String printer = printConfigDao.getPrinterName(docType.getId());
		// A missing or empty name, for example "" with length 0, is treated as no printer
		// configured.
		if (printer == null || !(printer.length() > 0)) {
			throw newPrintConfigException("No printer configured for document type " + docType);
		}
		return printer;
	}

	@Override
	public PaperTypeId getPaperType(DocumentType docType) {
		String paperTypeId = printConfigDao.getPaperType(docType.getId());
		if (paperTypeId == null || !(paperTypeId.length() > 0)) {
			throw newPrintConfigException("No paper size configured for document type " + docType);
		}
		return new PaperTypeId(paperTypeId);
	}

	@Override
	public DocumentType getDocumentType(String artifactTypeName) {
		DocumentType documentType = null;
		try {
			ArtifactTypeId artifactTypeId = new ArtifactTypeId(artifactTypeName);
			documentType = documentTypeByArtifactDao.getDocumentType(artifactTypeId);
			if (documentType == null) {
				throw newPrintConfigException("No document type configured for artifact " + artifactTypeName);
			}
		} catch (DataRetrievalFailureException e) {
			logger.info("No docType found for: {}", artifactTypeName);
		}
		return documentType;
	}

	private PrintConfigException newPrintConfigException(String errorMsg) {
		logger.error(errorMsg);
		return new PrintConfigException(errorMsg);
	}

	public void setDocumentTypeByArtifactDao(DocumentTypeByArtifactDao documentTypeByArtifactDao) {
		this.documentTypeByArtifactDao = documentTypeByArtifactDao;
	}
}
