package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Code of a group of product categories (e.g. "SHP"); toString() gives the bare code, as sent in paths and SQL.
 */
public final class CategoryGroupCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    private CategoryGroupCode(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static CategoryGroupCode getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new CategoryGroupCode(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryGroupCode)) {
            return false;
        }
        return Objects.equals(value, ((CategoryGroupCode) obj).value);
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
