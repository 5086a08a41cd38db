package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a container; toString() gives the bare id.
 */
public final class ContainerId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public ContainerId(String value) {
        super(value);
    }
}
