/*
 * Server failure carrying the SERVER_DISCONNECTED identifier in place of the parent's default
 * SERVER_UNREACHABLE, with or without a cause.
 */
package cpdt.client.remote.impl;

import cpdt.client.exception.ClientCommonExceptionId;

public class ServerDisconnectedException extends ServerFailureException {

    private static final ClientCommonExceptionId SERVER_DISCONNECTED = ClientCommonExceptionId.SERVER_DISCONNECTED;

    public ServerDisconnectedException() {
        super(SERVER_DISCONNECTED);
    }

    public ServerDisconnectedException(Throwable e) {
        super(SERVER_DISCONNECTED, e);
    }

}
