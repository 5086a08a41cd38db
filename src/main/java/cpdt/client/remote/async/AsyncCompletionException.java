/*
 * Unchecked signal that a call went asynchronous; AsyncHelper parses its taskRef as PollInfo XML.
 */
package cpdt.client.remote.async;

public class AsyncCompletionException extends RuntimeException {

	private final String taskRef;

	public AsyncCompletionException(String taskRef) {
		this.taskRef = taskRef;
	}

	public String getTaskRef() {
		return taskRef;
	}

}
