package cpdt.client.lazylist;

/**
 * Wraps an entity so that it can be encapsulated inside the lazy collection. An entity proxy knows the key to the entity
 * and holds the entity once it has been loaded.
 * 
 * @param <E>
 *          the type contained by the proxy
 * @param <K>
 *          the type of the ID for the contained entity
 */
public interface EntityProxy<E, K> {

  /**
   * @return the entity this proxy represents.
   * 
   * @throws IllegalStateException
   *           if the entity has not been loaded
   */
  E getEntity();

  /**
   * @return the id of the entity.
   */
  K getID();

  /**
   * @return {@code true} if the entity has been loaded, or {@code false} if still a placeholder
   */
  boolean isLoaded();

  /**
   * Set the value of the entity this proxy represents
   * 
   * @throws IllegalStateException
   *           if the entity has already been loaded
   */
  void setValue(E value);

  /**
   * @return the sort value for this entity.
   */
  Object getSortValue();

  /**
   * Sets the sort value for this entity
   */
  void setSortValue(Object newSortValue);

}
