/*
 * Adapts the artifact-type lookup onto the remote service by sending the id as a string. The
 * remote service must be injected through the setter before the first call.
 */
package cpdt.client.print.dao.http;

import cpdt.client.print.dao.DocumentTypeByArtifactDao;
import cpdt.domain.print.ArtifactTypeId;
import cpdt.domain.print.DocumentType;

import java.util.Objects;

public class HttpDocumentTypeByArtifactDao implements DocumentTypeByArtifactDao {
    private DocumentTypeByArtifactRemoteService documentTypeByArtifactRemoteService;

    @Override
    public DocumentType getDocumentType(ArtifactTypeId artifactTypeId) {
        // With a null default, Objects.toString passes null for a null id rather than the text
        // "null".
        return documentTypeByArtifactRemoteService.getDocumentType(Objects.toString(artifactTypeId, null));
    }

    public void setDocumentTypeByArtifactRemoteService(DocumentTypeByArtifactRemoteService remoteService) {
        documentTypeByArtifactRemoteService = remoteService;
    }

}
