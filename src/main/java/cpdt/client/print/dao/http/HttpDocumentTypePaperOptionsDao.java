/*
 * Delegates the paper-options lookup to the remote service, which is injected through the setter
 * and must be present before the first call.
 */
package cpdt.client.print.dao.http;

import cpdt.client.print.dao.DocumentTypePaperOptionsDao;
import cpdt.domain.print.DocumentTypePaperOptions;

import java.util.Collection;

public class HttpDocumentTypePaperOptionsDao implements DocumentTypePaperOptionsDao {
    private DocumentTypePaperOptionsRemoteService documentTypePaperOptionsRemoteService;
    @Override
    public Collection<DocumentTypePaperOptions> getDocumentTypePaperOptions() {
        // The remote List is returned as is, only widened to Collection.
        return documentTypePaperOptionsRemoteService.getDocumentTypePaperOptions();
    }
    public void setDocumentTypePaperOptionsRemoteService(DocumentTypePaperOptionsRemoteService remoteService) {
        documentTypePaperOptionsRemoteService = remoteService;
    }
}
