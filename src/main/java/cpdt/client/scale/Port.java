package cpdt.client.scale;

import cpdt.domain.util.StringEnum;

/**
 * A serial port, named as the operating system names it (COM1, /dev/ttyS0, ...). toString() gives
 * that name, which is what is saved and what get(String) reads back.
 */
public final class Port extends StringEnum {

    private static final long serialVersionUID = 1L;

    private Port(String name) {
        super(name);
    }

    public static Port get(String name) {
        return name == null ? null : new Port(name);
    }
}
