package cpdt.domain.recon;

import cpdt.domain.util.StringEnum;

/**
 * Identifies an induction set; toString() gives the bare id, sent as a path segment.
 */
public final class InductionSetId extends StringEnum {
    private static final long serialVersionUID = 1L;

    public InductionSetId(String value) {
        super(value);
    }
}
