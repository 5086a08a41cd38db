package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Code of a preparation type; toString() gives the bare code.
 */
public final class PrepTypeCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    public static final PrepTypeCode HD = new PrepTypeCode("HD");
    public static final PrepTypeCode HDLOC = new PrepTypeCode("HDLOC");

    private PrepTypeCode(String value) {
        super(value);
    }
}
