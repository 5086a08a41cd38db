/*
 * Stand-in for the serial-port API (javax.comm) of a scale this machine lacks: the one listener
 * a SerialPort calls with its events.
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {

    void serialEvent(SerialPortEvent event);
}
