package cpdt.domain.print;

import java.io.Serializable;

/**
 * A kind of printed document; the user picks a printer and a paper type for each.
 */
public class DocumentType implements Serializable {
    private static final long serialVersionUID = 1L;

    private DocumentTypeId id;

    public DocumentTypeId getId() {
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
