package cpdt.domain.print;

import java.io.Serializable;

/**
 * The paper types a document type can be printed on.
 */
public class DocumentTypePaperOptions implements Serializable {
    private static final long serialVersionUID = 1L;
}
