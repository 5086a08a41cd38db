/*
 * Fetches entities synchronously on the calling thread by calling the accessor directly, ignoring
 * the priority argument. getAll calls get for each key in iteration order, and getWithCallback
 * reports the outcome before it returns.
 */
package cpdt.client.remote.async2;

import cpdt.client.util.EntityAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SimpleEntityFetcherService<K, E> implements EntityFetcherService<K, E> {
	
	@Override
	public E get(K key, EntityAccessor<K, E>accessor, int priority) {
		return accessor.get(key);
	}

	@Override
	public List<E> getAll(Collection<K> keys, EntityAccessor<K, E> accessor, int priority) {
		List<E> entities = new ArrayList<E>(keys.size());
		for (K key : keys) {
			entities.add(get(key, accessor, priority));
		}
		return entities;
	}

	@Override
	public void getWithCallback(K key, EntityAccessor<K, E> accessor, int priority,
			AsyncEntityTaskCallback<K, E> callback) {
		// An exception from the accessor, or one thrown inside completed, ends up passed to
		// failed.
		try {
			E entity = get(key, accessor, priority);
			callback.completed(key, entity);
		} catch (Exception e) {
			callback.failed(key, e);
		}
	}
}
