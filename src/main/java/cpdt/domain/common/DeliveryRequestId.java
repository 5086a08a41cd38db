package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a delivery request; toString() gives the bare id, as used in paths and SQL.
 */
public final class DeliveryRequestId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public DeliveryRequestId(String value) {
        super(value);
    }

    /**
     * Null or empty gives null.
     */
    public static DeliveryRequestId getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new DeliveryRequestId(value);
    }
}
