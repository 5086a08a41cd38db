package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Code of a size class; toString() gives the bare code.
 */
public final class SizeClassCode extends StringEnum {

    private static final long serialVersionUID = 1L;

    public static final SizeClassCode OS = new SizeClassCode("OS");
    public static final SizeClassCode STD = new SizeClassCode("STD");
    public static final SizeClassCode NA = new SizeClassCode("NA");

    private SizeClassCode(String value) {
        super(value);
    }
}
