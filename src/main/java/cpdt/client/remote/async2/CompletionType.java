/*
 * The three outcomes a scheduled task can end in.
 */
package cpdt.client.remote.async2;

public enum CompletionType {
	SUCCESS,
	CANCELLED,
	FAILED
}
