package cpdt.client.scale;

/**
 * Saved by name and read back with valueOf, so constants must not be renamed. The values are the
 * javax.comm SerialPort DATABITS_* constants.
 */
public enum DataBits {
    DATA_BITS_5(5),
    DATA_BITS_6(6),
    DATA_BITS_7(7),
    DATA_BITS_8(8);

    private final int value;

    private DataBits(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
