/*
 * Receives the outcome of one entity ID's task; isNotNeeded lets a queued task be skipped.
 */
package cpdt.client.remote.async2;

public interface AsyncEntityTaskCallback<K, R> {
	public void completed(K entityID, R result);
	
	public void failed(K entityID, Exception error);

	public void cancelled(K entityID);
	
	public void notNeeded(K entityID);
	
	public boolean isNotNeeded(K entityID);


}
