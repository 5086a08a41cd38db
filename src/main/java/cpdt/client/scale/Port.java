package cpdt.client.scale;

import java.io.Serializable;

/**
 * A serial port, named as the operating system names it (COM1, /dev/ttyS0, ...). toString() gives
 * that name, which is what is saved and what get(String) reads back.
 */
public final class Port implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private Port(String name) {
        this.name = name;
    }

    public static Port get(String name) {
        return name == null ? null : new Port(name);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Port && name.equals(((Port) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
