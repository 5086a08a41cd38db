package cpdt.client.scale;

/**
 * Saved by name and read back with valueOf, so constants must not be renamed. The values are the
 * javax.comm SerialPort STOPBITS_* constants (1.5 stop bits is 3).
 */
public enum StopBits {
    STOP_BITS_1(1),
    STOP_BITS_2(2),
    STOP_BITS_1_5(3);

    private final int value;

    private StopBits(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
