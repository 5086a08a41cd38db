/*
 * Value object whose equality and hash combine entity class and ID, so both must be non-null
 * because hashCode and equals dereference them.
 */
package cpdt.client.remote.async2.impl;

/* Class that represents a key for a kind of entity, ie, an ID (primary key) and its type (the Entity class)
 * 
 */

class EntityKey<K, E> {
	
	private final Class<E> entityClass;
	private final K entityID;
	
	public EntityKey(Class<E> entityClass, K entityID) {
		this.entityClass = entityClass;
		this.entityID = entityID;
	}

	public Class<E> getEntityClass() {
		return entityClass;
	}

	public K getEntityID() {
		return entityID;
	}

	/**
	 * Standard 31-based mix; e.g. class hash 3 and ID hash 5 give (31*1+3)*31+5 = 1059.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + entityClass.hashCode();
		result = prime * result + entityID.hashCode();
		return result;
	}

	/**
	 * Requires the exact same class, and the same ID under another entity class is a different
	 * key.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EntityKey<?, ?> other = (EntityKey<?, ?>) obj;
		if (!entityClass.equals(other.entityClass))
			return false;
		if (!entityID.equals(other.entityID))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return "EntityKey[entityClass=" + entityClass.getName() + ", entityID=" + entityID + "]";
	}

}
