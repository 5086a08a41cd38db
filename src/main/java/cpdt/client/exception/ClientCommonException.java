/*
 * An unchecked exception that carries a MessageIdentifier plus parameters instead of a text
 * message, with an optional cause. getMessage builds its text from the id and the parameter list.
 */
package cpdt.client.exception;

import cpdt.util.MessageIdentifier;
import cpdt.util.ParameterizedMessageIdentifier;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Common base class for exceptions in the client.
 */
public class ClientCommonException extends RuntimeException implements ParameterizedMessageIdentifier {

	private static final long serialVersionUID = 1L;
	private final MessageIdentifier messageId;
	protected final Object[] params;

	/**
	 * Lets the id-only constructor keep params non-null, so getMessageParameters returns an empty
	 * list.
	 */
	private static final String[] EMPTY_STRING_ARRAY = new String[]{};

	public ClientCommonException(final MessageIdentifier messageId, final Throwable throwable, final Object... params) {

		super(throwable);
		this.messageId = messageId;
		this.params = params;
	}

	public ClientCommonException(final MessageIdentifier messageId, final Object... params) {
		this.messageId = messageId;
		this.params = params;
	}

	public ClientCommonException(final MessageIdentifier messageId) {
		this.messageId = messageId;
		this.params = EMPTY_STRING_ARRAY;
	}

	@Override
	public String getMessage() {
		// Calls the overridable getMessageId, so a subclass's id appears here; the list renders
		// as, e.g., [a, b] after a space.
		return getMessageId() + ' ' + getMessageParameters();
	}

	public MessageIdentifier getMessageIdentifier() {
		return messageId;
	}

	@Override
	public String getMessageId() {
		return messageId.getMessageId();
	}

	@Override
	@NotNull
	public List<Object> getMessageParameters() {

		return Arrays.asList(params);
	}

}
