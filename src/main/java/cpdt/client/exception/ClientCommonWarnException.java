/*
 * A ClientCommonException created from only a message identifier, with no parameters.
 */
package cpdt.client.exception;

import cpdt.util.MessageIdentifier;

public class ClientCommonWarnException extends ClientCommonException {

	public ClientCommonWarnException(final MessageIdentifier messageId) {

		super(messageId);
	}
}
