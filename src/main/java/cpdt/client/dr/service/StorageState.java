package cpdt.client.dr.service;

/**
 * Where a delivery request lives relative to the remote server.
 */
public enum StorageState {
	/**
	 * On local machine, not stored on remote server
	 */
	LOCAL,
	/**
	 * Stored on remote server, and available locally
	 */
	REMOTE,
	/**
	 * Notionally mid-stored, saved locally, in the process of being sent to remote server
	 */
	IN_TRANSIT
}
