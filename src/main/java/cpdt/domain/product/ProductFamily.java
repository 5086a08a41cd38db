package cpdt.domain.product;

import java.io.Serializable;
import java.util.Objects;

/**
 * Family of a product (e.g. domestic, USA, international); toString() gives the bare code, as sent in paths.
 */
public final class ProductFamily implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    private ProductFamily(String value) {
        this.value = value;
    }

    public static ProductFamily getInstance(String value) {
        return new ProductFamily(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductFamily)) {
            return false;
        }
        return Objects.equals(value, ((ProductFamily) obj).value);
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
