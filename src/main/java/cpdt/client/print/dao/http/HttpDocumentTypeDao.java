/*
 * Serves document-type lookups by id by passing the id's string form to the injected remote
 * service, which must be set before any call.
 */
package cpdt.client.print.dao.http;

import cpdt.client.print.dao.DocumentTypeDao;
import cpdt.domain.print.DocumentType;
import cpdt.domain.print.DocumentTypeId;

import java.util.Objects;

public class HttpDocumentTypeDao implements DocumentTypeDao {
    private DocumentTypeRemoteService documentTypeRemoteService;

    @Override
    public DocumentType getDocumentType(DocumentTypeId documentTypeId) {
        // A null id is sent as null, not as the string "null".
        return documentTypeRemoteService.getDocumentType(Objects.toString(documentTypeId, null));
    }

    public void setDocumentTypeRemoteService(DocumentTypeRemoteService remoteService) {
        documentTypeRemoteService = remoteService;
    }
}
