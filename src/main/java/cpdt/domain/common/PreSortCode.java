package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Code of a pre-sort; toString() gives the bare code.
 */
public final class PreSortCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    public PreSortCode(String value) {
        super(value);
    }
}
