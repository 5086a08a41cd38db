package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Site id of an outlet; toString() gives the bare id.
 */
public final class OutletSiteId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public OutletSiteId(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static OutletSiteId getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new OutletSiteId(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OutletSiteId)) {
            return false;
        }
        return Objects.equals(value, ((OutletSiteId) obj).value);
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
