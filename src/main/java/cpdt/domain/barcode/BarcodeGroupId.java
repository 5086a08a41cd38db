package cpdt.domain.barcode;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a barcode group; toString() gives the bare id.
 */
public final class BarcodeGroupId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public BarcodeGroupId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BarcodeGroupId)) {
            return false;
        }
        return Objects.equals(value, ((BarcodeGroupId) obj).value);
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
