/*
 * Loads one entity by ID through an EntityAccessor when exec runs, taking its entity class from
 * the accessor for keying.
 */
package cpdt.client.remote.async2.impl;

import cpdt.client.remote.async2.RemoteEntityTask;
import cpdt.client.util.EntityAccessor;

public class GetRemoteEntityTask<K, E> implements RemoteEntityTask<K, E, E> {
	private K id;
	private EntityAccessor<K, E> accessor;

	public GetRemoteEntityTask(K id, EntityAccessor<K, E> accessor) {
		this.id = id;
		this.accessor = accessor;
	}

	@Override
	public E exec() {
		return accessor.get(id);
	}

	@Override
	public K getEntityID() {
		return id;
	}

	@Override
	public Class<E> getEntityClass() {
		return accessor.getEntityClass();
	}

	/**
	 * Reads like User:42; a null id makes this throw.
	 */
	@Override
	public String toString() {
		return getEntityClass().getSimpleName() + ":" + id.toString();
	}

}
