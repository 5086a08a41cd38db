package cpdt.domain.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cpdt.util.ParameterizedMessageIdentifier;

/**
 * A validation or processing message: its id in the message bundle, its category (e.g. "ERROR"),
 * positional parameters and optional extra text such as the rejected input line.
 */
public class Message implements ParameterizedMessageIdentifier, Serializable {

    private static final long serialVersionUID = 1L;

    private String messageId;
    private String category;
    private List<Object> messageParameters = new ArrayList<Object>();
    private String extraInfo;

    public Message(String messageId, String category) {
        this.messageId = messageId;
        this.category = category;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Never null; empty when the message has no parameters.
     */
    @Override
    public List<Object> getMessageParameters() {
        return messageParameters == null ? Collections.emptyList() : messageParameters;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * "#id", followed by the parameters when there are any, e.g. "#1236 [a, 12]".
     */
    @Override
    public String toString() {
        List<Object> params = getMessageParameters();
        return params.isEmpty() ? "#" + messageId : "#" + messageId + " " + params;
    }
}
