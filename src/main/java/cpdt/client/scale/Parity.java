package cpdt.client.scale;

/**
 * Saved by name and read back with valueOf, so constants must not be renamed. The values are the
 * javax.comm SerialPort PARITY_* constants.
 */
public enum Parity {
    NONE(0),
    ODD(1),
    EVEN(2),
    MARK(3),
    SPACE(4);

    private final int value;

    private Parity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
