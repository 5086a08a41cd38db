package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Code of a product category (e.g. "SHP"); toString() gives the bare code.
 */
public final class ProductCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public ProductCategory(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static ProductCategory getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new ProductCategory(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductCategory)) {
            return false;
        }
        return Objects.equals(value, ((ProductCategory) obj).value);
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
