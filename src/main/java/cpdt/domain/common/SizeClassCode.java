package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Code of a size class; toString() gives the bare code.
 */
public final class SizeClassCode implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final SizeClassCode OS = new SizeClassCode("OS");
    public static final SizeClassCode STD = new SizeClassCode("STD");
    public static final SizeClassCode NA = new SizeClassCode("NA");

    private final String value;

    private SizeClassCode(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SizeClassCode)) {
            return false;
        }
        return Objects.equals(value, ((SizeClassCode) obj).value);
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
