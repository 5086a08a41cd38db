package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user's login id; toString() gives the raw value.
 */
public final class UserId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public UserId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserId)) {
            return false;
        }
        return Objects.equals(value, ((UserId) obj).value);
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
