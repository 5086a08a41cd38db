package cpdt.client.print.dao;

import cpdt.domain.print.DocumentType;
import cpdt.domain.print.DocumentTypeId;

/**
 * Looks up full document type details from its id.
 */
public interface DocumentTypeDao {
    /**
     * Fetches the document-type for a given document type id.
     * 
     * @param documentTypeId the id of the document type
     * @return the document type to use
     */
    public DocumentType getDocumentType(DocumentTypeId documentTypeId);
}
