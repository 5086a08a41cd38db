package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a cost centre; toString() gives the bare id.
 */
public final class CostCentreId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public CostCentreId(String value) {
        super(value);
    }
}
