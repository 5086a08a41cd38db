package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Identifies an outlet; toString() gives the bare id.
 */
public final class OutletId extends StringEnum implements Comparable<OutletId> {

    private static final long serialVersionUID = 1L;

    private OutletId(String value) {
        super(value);
    }

    /**
     * Null or empty gives null.
     */
    public static OutletId getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new OutletId(value);
    }

    @Override
    public int compareTo(OutletId other) {
        return toString().compareTo(other.toString());
    }
}
