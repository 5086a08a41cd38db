package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Code of a preparation type; toString() gives the bare code.
 */
public final class PrepTypeCode implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final PrepTypeCode HD = new PrepTypeCode("HD");
    public static final PrepTypeCode HDLOC = new PrepTypeCode("HDLOC");

    private final String value;

    private PrepTypeCode(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrepTypeCode)) {
            return false;
        }
        return Objects.equals(value, ((PrepTypeCode) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
