/*
 * Resolves a paper type by sending its id's string form, or null for a null id, to the injected
 * remote service.
 */
package cpdt.client.print.dao.http;

import cpdt.client.print.dao.PaperTypeDao;
import cpdt.domain.print.PaperType;
import cpdt.domain.print.PaperTypeId;

import java.util.Objects;

public class HttpPaperTypeDao implements PaperTypeDao {
    private PaperTypeRemoteService paperTypeRemoteService;

    @Override
    public PaperType getPaperType(PaperTypeId paperTypeId) {
        return paperTypeRemoteService.getPaperType(Objects.toString(paperTypeId, null));
    }

    public void setPaperTypeRemoteService(PaperTypeRemoteService remoteService) {
        paperTypeRemoteService = remoteService;
    }
}
