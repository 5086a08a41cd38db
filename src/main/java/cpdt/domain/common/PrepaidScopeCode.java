package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Code of a prepaid scope; toString() gives the bare code.
 */
public final class PrepaidScopeCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    public PrepaidScopeCode(String value) {
        super(value);
    }
}
