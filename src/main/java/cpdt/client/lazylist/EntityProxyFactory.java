package cpdt.client.lazylist;

/**
 * A factory that creates an {@link EntityProxy} for an entity identified by its ID.
 * 
 * @param <E>
 *          the type contained by the collection
 * @param <K>
 *          the type of the ID for the entities
 */
public interface EntityProxyFactory<E, K> {

  /**
   * Creates an {@link EntityProxy} for the given entity ID.
   * 
   * @param entityID
   *          the ID of the particular entity this {@link EntityProxy} represents
   */
  EntityProxy<E, K> createProxyForID(K entityID);

  /**
   * Creates a pre-initialised {@link EntityProxy} for the given fully-populated (i.e. not a placeholder) entity.
   * 
   * @param entity
   *          a fully-populated entity
   */
  EntityProxy<E, K> createProxyPopulated(E entity);

}
