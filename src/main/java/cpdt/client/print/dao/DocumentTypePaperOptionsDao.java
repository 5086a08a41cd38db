/*
 * Returns the full collection of document-type paper options; no argument narrows the lookup.
 */
package cpdt.client.print.dao;

import cpdt.domain.print.DocumentTypePaperOptions;

import java.util.Collection;

public interface DocumentTypePaperOptionsDao {
    public Collection<DocumentTypePaperOptions> getDocumentTypePaperOptions();
}
