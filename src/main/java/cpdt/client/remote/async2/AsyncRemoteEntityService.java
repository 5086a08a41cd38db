/*
 * Schedules a task at a priority and reports its outcome to a callback.
 */
package cpdt.client.remote.async2;

public interface AsyncRemoteEntityService {
	
	<K, E, R> void  doLater(RemoteEntityTask<K, E, R> task, int priority, AsyncEntityTaskCallback<K, R> callback);



}
