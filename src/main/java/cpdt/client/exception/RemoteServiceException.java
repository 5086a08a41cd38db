package cpdt.client.exception;

import cpdt.client.remote.service.RemoteServiceCode;
import cpdt.rule.util.ApplicationMessages;

import java.util.List;

/**
 * In addition to the messageId and params common to a ClientCommonException, this exception carries a message from a
 * remote service and some data about the remote service.
 * 
 */
public class RemoteServiceException extends ClientCommonException {

	private static final long serialVersionUID = 1L;

	private final RemoteServiceCode serviceCode;

	/**
	 * messageId as returned by remote system
	 */
	private final String remoteMessageId;
	/**
	 * full message description from remote system
	 */
	private final String description;

	private static final Object[] NO_PARAMS = new Object[0];

	/**
	 * @param serviceCode
	 *            remote service identifier
	 * @param remoteMessageId
	 *            message id as received from the remote service
	 * @param description
	 *            message to describe the outcome to the user
	 * @param params
	 *            parameters to use in the description
	 */
	public RemoteServiceException(final RemoteServiceCode serviceCode, final String remoteMessageId,
			final String description, final List<String> params) {
		// params must not be null; toArray is called before any field is set.
		super(ApplicationMessages.REMOTE_SERVICE_MESSAGE, params.toArray(new Object[params.size()]));

		this.serviceCode = serviceCode;
		this.remoteMessageId = remoteMessageId;
		this.description = description;
	}

	/**
	 * Creates an empty exception.
	 * 
	 * @param serviceCode
	 *            service which fails
	 */
	public RemoteServiceException(final RemoteServiceCode serviceCode) {
		// The empty remote id makes getMessageId fall back to the id of REMOTE_SERVICE_MESSAGE.
		super(ApplicationMessages.REMOTE_SERVICE_MESSAGE, NO_PARAMS);
		this.serviceCode = serviceCode;
		this.remoteMessageId = "";
		this.description = "";
	}

	@Override
	public String getMessageId() {
		// A non-empty remote id takes precedence. Because the inherited getMessage calls this
		// method, the message text also starts with the remote id.
		if ((this.remoteMessageId != null) && (!this.remoteMessageId.isEmpty())) {
			return this.remoteMessageId;
		}
		return super.getMessageId();
	}

	public RemoteServiceCode getServiceCode() {
		return this.serviceCode;
	}

	public String getDescription() {
		return this.description;
	}
}
