/*
 * Work yielding a result, identified by entity ID and class.
 */
package cpdt.client.remote.async2;

public interface RemoteEntityTask<K, E, R> {
	public R exec() throws Exception;
	
	public K getEntityID();
	
	public Class<E> getEntityClass();


}
