package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a payment method; toString() gives the bare id.
 */
public final class PaymentMethodId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public static final PaymentMethodId METER = new PaymentMethodId("METER");

    private PaymentMethodId(String value) {
        super(value);
    }
}
