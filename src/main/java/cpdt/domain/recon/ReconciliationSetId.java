package cpdt.domain.recon;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a reconciliation set; toString() gives the bare id, sent as a path segment.
 */
public final class ReconciliationSetId extends StringEnum {
    private static final long serialVersionUID = 1L;

    public ReconciliationSetId(String value) {
        super(value);
    }
}
