/*
 * Stand-in for the serial-port API (javax.comm) of a scale this machine lacks: thrown when
 * no port of that name exists.
 */
package javax.comm;

public class NoSuchPortException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchPortException(String message) {
        super(message);
    }
}
