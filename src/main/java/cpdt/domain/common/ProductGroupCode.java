package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Code of a product group; toString() gives the bare code.
 */
public final class ProductGroupCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public ProductGroupCode(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductGroupCode)) {
            return false;
        }
        return Objects.equals(value, ((ProductGroupCode) obj).value);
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
