package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * A user's login id; toString() gives the raw value.
 */
public final class UserId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public UserId(String value) {
        super(value);
    }
}
