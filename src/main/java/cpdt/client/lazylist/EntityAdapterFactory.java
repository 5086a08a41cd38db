package cpdt.client.lazylist;

/**
 * A factory for an adapter that is tied to an entity ID - used to viewAdapt or edit an entity, even when no entity is
 * present. The adapter value is not typed; the LazyList only passes the object around when using an adapter.<br/>
 *
 * @param <E>
 *          the type contained by the collection
 * @param <A>
 *          the type of the adapter
 */
public interface EntityAdapterFactory<E, A> {

  /**
   * Returns the entity for an adapter; pairs with createAdapter below.
   */
  E getAdapted(A adapter);

  A createAdapter(E entity);
}
