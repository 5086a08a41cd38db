package cpdt.client.scale;

/**
 * Saved by name and read back with valueOf, so constants must not be renamed.
 */
public enum BaudRate {
    BAUD_300(300),
    BAUD_600(600),
    BAUD_1200(1200),
    BAUD_2400(2400),
    BAUD_4800(4800),
    BAUD_9600(9600),
    BAUD_19200(19200),
    BAUD_38400(38400),
    BAUD_57600(57600),
    BAUD_115200(115200);

    private final int value;

    private BaudRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
