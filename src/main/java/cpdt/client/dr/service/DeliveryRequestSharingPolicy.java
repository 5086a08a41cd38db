package cpdt.client.dr.service;

/**
 * Determines when Delivery Requests are shared from one user to another.
 */
public enum DeliveryRequestSharingPolicy {
	/**
	 * Shared as soon as the request is created.
	 */
	SHARE_AFTER_CREATION,
	/**
	 * Shared only once the request has been printed.
	 */
	SHARE_AFTER_PRINTING,
}
