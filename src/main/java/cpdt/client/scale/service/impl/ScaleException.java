/*
 * Carries scale failures as a message identifier with an optional cause and parameters, all passed
 * unchanged to ClientCommonException.
 */
package cpdt.client.scale.service.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.util.MessageIdentifier;

public class ScaleException extends ClientCommonException {

    /**
     * ScaleServiceImpl passes a reason text, such as a missing setting, as the parameter.
     */
    public ScaleException(MessageIdentifier messageId, Throwable throwable,
            Object... params) {
        super(messageId, throwable, params);
    }

    public ScaleException(MessageIdentifier messageId, Object... params) {
        super(messageId, params);
    }

    public ScaleException(MessageIdentifier messageId) {
        super(messageId);
    }
}
