package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * A user's password; toString() gives the raw value, which goes into the Basic auth header.
 */
public final class Password extends StringEnum {

    private static final long serialVersionUID = 1L;

    public Password(String value) {
        super(value);
    }
}
