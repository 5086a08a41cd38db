package cpdt.client.lazylist.impl;

import cpdt.client.lazylist.EntityProxy;

/**
 * A proxy counts as loaded once its entity is non-null, so it moves from placeholder to loaded
 * once and never back. Equality and hashing use the ID alone, so a placeholder and a loaded proxy
 * for the same ID are equal.
 */
public abstract class AbstractEntityProxy<E, K> implements EntityProxy<E, K> {

  /** ID of the entity this proxy refers to */
  private final K id;

  /** Reference to the loaded entity this proxy represents */
  private E entity;

  /** Stored sort value for this proxy */
  private Object sortValue;

  /**
   * Constructs a new {@link AbstractEntityProxy} for the specified entity ID (used when loading an entity).
   * 
   * @param entityID
   *          the ID of the entity
   */
  public AbstractEntityProxy(K entityID) {
    this(entityID, null);
  }

  /**
   * Constructs a new {@link AbstractEntityProxy} for the specified entity ID (used when loading an entity).
   * 
   * <p>
   * This constructor sets the optional sort value associated with the entity's proxy.
   * 
   * @param entityID
   *          the ID of the entity
   * @param sortValue
   *          the sort value associated with this entity
   */
  public AbstractEntityProxy(K entityID, Object sortValue) {
    // The ID is used without checks in equals, hashCode and setValue, so null is rejected here.
    if (entityID == null) {
      throw new IllegalArgumentException("ID should not be null");
    }

    id = entityID;
    this.sortValue = sortValue;
  }

  /**
   * @see EntityProxy#getEntity()
   */
  @Override
  public final E getEntity() {
    if (!isLoaded()) {
      throw new IllegalStateException("Entity not loaded");
    }
    return entity;
  }

  /**
   * @see EntityProxy#getID()
   */
  @Override
  public final K getID() {
    return id;
  }

  /**
   * @see EntityProxy#isLoaded()
   */
  @Override
  public final boolean isLoaded() {
    return entity != null;
  }

  /**
   * @see EntityProxy#getSortValue()
   */
  @Override
  public final Object getSortValue() {
    return sortValue;
  }

  /**
   * @see EntityProxy#setSortValue(Object)
   */
  @Override
  public final void setSortValue(Object newSortValue) {
    this.sortValue = newSortValue;
  }

  /**
   * Get the ID from an entity. Simple interface to avoid reflective getter usage etc
   */
  protected abstract K getIDFromEntity(E entity);

  /**
   * @see EntityProxy#setValue(Object)
   */
  @Override
  public final void setValue(E value) {
    if (isLoaded()) {
      throw new IllegalStateException("Entity already loaded");
    }

    // Stops an entity from being stored under another proxy's ID. getIDFromEntity must return an
    // ID that equals the stored one for the right entity.
    if (value == null || !id.equals(getIDFromEntity(value))) {
      throw new IllegalArgumentException("Incorrect entity");
    }

    entity = value;
  }

  /**
   * @return hash code of the ID
   */
  @Override
  public int hashCode() {
    return id.hashCode();
  }

  /**
   * @see Object#equals(Object)
   */
  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // An exact class match keeps equals symmetric between different proxy subclasses.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final AbstractEntityProxy other = (AbstractEntityProxy) obj;
    // match on ID, not on instance
    return id.equals(other.id);
  }

  @Override
  public String toString() {
    final StringBuilder buf = new StringBuilder("EntityProxy[id='");
    buf.append(id);
    buf.append("', loaded=");
    buf.append(isLoaded());
    buf.append("', sortValue='");
    buf.append(sortValue);
    buf.append("']");

    return buf.toString();
  }
}
