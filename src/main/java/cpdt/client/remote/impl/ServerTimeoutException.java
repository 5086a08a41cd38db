/*
 * Server failure for timeouts that reuses the parent's SERVER_UNREACHABLE identifier.
 */
package cpdt.client.remote.impl;

public class ServerTimeoutException extends ServerFailureException {

    public ServerTimeoutException() {
        super();
    }

    public ServerTimeoutException(Exception e) {
        super(e);
    }

}
