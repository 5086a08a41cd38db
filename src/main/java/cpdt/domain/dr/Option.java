package cpdt.domain.dr;

import cpdt.domain.common.OptionCode;

import java.io.Serializable;
import java.util.Objects;

/**
 * A selected option; equal by code, since the option sets add and remove by code.
 */
public class Option implements Serializable {

    private static final long serialVersionUID = 1L;

    private OptionCode code;

    public Option() {
    }

    public Option(OptionCode code) {
        this.code = code;
    }

    public OptionCode getCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Option && Objects.equals(code, ((Option) obj).code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }
}
