/*
 * Stand-in for the serial-port API (javax.comm) of a scale this machine lacks: thrown when
 * the port is already open.
 */
package javax.comm;

public class PortInUseException extends Exception {

    private static final long serialVersionUID = 1L;

    public PortInUseException(String message) {
        super(message);
    }
}
