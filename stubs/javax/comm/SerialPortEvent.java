/*
 * Stand-in for the serial-port API (javax.comm) of a scale this machine lacks: an event raised
 * by a SerialPort on its own event thread.
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public static final int DATA_AVAILABLE = 1;
    public static final int CTS = 3;

    private final int eventType;

    public SerialPortEvent(SerialPort source, int eventType) {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
