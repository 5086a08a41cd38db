package cpdt.client.lazylist;

import java.util.List;

/**
 * A class which can fetch entities by ID.
 */
public interface EntityFetcher<E, K> {

  /**
   * Retrieves the entity corresponding to the given ID.
   * 
   * @param entityID
   *          to load
   */
  E getEntityByID(K entityID) throws EntityNotFoundException;

  /**
   * Looks up multiple entities by ID.
   * 
   * @param entityIDs
   *          list of IDs to lookup
   */
  List<E> getEntitiesByID(List<K> entityIDs, K refK) throws EntityNotFoundException;
}
