/*
 * Stand-in for the serial-port API (javax.comm) of a scale this machine lacks: thrown when
 * the port cannot take the given settings.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
