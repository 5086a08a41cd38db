package cpdt.client.print.dao;

import cpdt.domain.print.ArtifactTypeId;
import cpdt.domain.print.DocumentType;

/**
 * Resolves which document type an artifact type prints as.
 */
public interface DocumentTypeByArtifactDao {
    /**
     * Fetches the document-type for a given artifact type.
     * 
     * @param artifactTypeId the id of the artifact type
     * @return the document type to use
     */
    public DocumentType getDocumentType(ArtifactTypeId artifactTypeId);
}
