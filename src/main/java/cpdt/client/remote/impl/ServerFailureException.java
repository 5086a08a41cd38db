/*
 * Base client exception for failed server calls. The no-argument and cause-only constructors use
 * SERVER_UNREACHABLE, while the other two take the message identifier from the caller or subclass.
 */
package cpdt.client.remote.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.util.MessageIdentifier;

public class ServerFailureException extends ClientCommonException {

    public ServerFailureException() {
        super(ClientCommonExceptionId.SERVER_UNREACHABLE);
    }

    public ServerFailureException(Throwable cause) {
        super(ClientCommonExceptionId.SERVER_UNREACHABLE, cause);
    }

    public ServerFailureException(MessageIdentifier messageId) {
        super(messageId);
    }

    public ServerFailureException(MessageIdentifier messageId, Throwable e) {
        super(messageId, e);
    }

}
