package cpdt.artifact.print;

import cpdt.domain.print.DocumentType;
import cpdt.domain.print.PaperTypeId;

/**
 * The user's print configuration as the renderers need it.
 */
public interface PrintConfigLookup {
    String getPrinter(DocumentType docType);

    PaperTypeId getPaperType(DocumentType docType);

    DocumentType getDocumentType(String artifactTypeName);
}
