/*
 * Unchecked exception that carries no message or cause.
 */
package cpdt.client.remote.impl;

public class UnsupportedMediaTypeException extends RuntimeException {
    public UnsupportedMediaTypeException() {
        super();
    }
}
