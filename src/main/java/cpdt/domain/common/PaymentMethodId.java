package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a payment method; toString() gives the bare id.
 */
public final class PaymentMethodId implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final PaymentMethodId METER = new PaymentMethodId("METER");

    private final String value;

    private PaymentMethodId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PaymentMethodId)) {
            return false;
        }
        return Objects.equals(value, ((PaymentMethodId) obj).value);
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
