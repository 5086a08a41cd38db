package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user's password; toString() gives the raw value, which goes into the Basic auth header.
 */
public final class Password implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public Password(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Password)) {
            return false;
        }
        return Objects.equals(value, ((Password) obj).value);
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
