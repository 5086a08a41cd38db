package cpdt.client.lazylist;

import cpdt.client.sortvalueextractor.SortValueExtractor;

import java.util.List;
import java.util.Map;

/**
 * A list that is backed by a DAO.<br/>
 * 
 * 
 * @param <E>
 *          the entity class
 * @param <K>
 *          the type of the ID for the entities
 */
public interface LazyListInternal<E, K> extends LazyList<E> {

  /**
   * @return the class of the contained entities
   */
  Class<E> getEntityClass();

  /**
   * Returns the index of the element with the given ID
   * 
   * @param elementID
   *          the ID of the element
   * 
   * @return the index of the element
   */
  int indexFromID(K elementID);

  /**
   * Check if the entities at a given index is already loaded
   * 
   * @param index
   *          the element index
   * 
   * @return <code>true</code> if the specified element is loaded
   */
  boolean isLoaded(int index);

  /**
   * Retrieve the ID for the specified element index from the list of proxies.
   * 
   * @param index
   *          the index of the element for which an ID is required
   * 
   * @return the ID of the entity with the specified index
   */
  K getID(int index);

  /**
   * Retrieve the ID for the specified element index
   * 
   * @param element
   *          the element
   * 
   * @return the ID of the specified element
   */
  K getID(E element);

  /**
   * Get all entity IDs in the list. This may be a potentially long running operation.
   * 
   * @return potentially a list of all IDs for all entities in the list
   * @throws UnsupportedOperationException
   *           if calling this method is not supported by the implementation.
   */
  List<K> getAllIDs();

  /**
   * Sets the value of the element at the specified index.
   * 
   * @param index
   *          the element index
   * @param value
   *          the element value that is expected to be the actual load value at this index
   */
  void setValue(int index, E value);

  /**
   * Retrieve the {@link EntityProxy} of the entity with the given index.
   * 
   * @param index
   *          the index of the element
   * 
   * @return the proxy realizing the entity
   */
  EntityProxy<E, K> getProxy(int index);

  /**
   * Add a new {@link EntityProxy} to the list
   * 
   * @param proxy
   *          the proxy
   */
  void add(EntityProxy<E, K> proxy);

  /**
   * Add a new {@link EntityProxy} to the list at the given index
   * 
   * @param index
   *          the index to add the proxy at
   * @param proxy
   *          the proxy
   */
  void add(int index, EntityProxy<E, K> proxy);

  /**
   * Adds an entity ID (used for use by the getID methods - may be used without setting an {@link EntityProxy}).
   * 
   * @param id
   *          new ID to add to the list
   */
  void addID(K id);

  /**
   * Add a new ID with a sort value.
   * 
   * @param id
   *          new ID to add to the list
   * @param sortValue
   *          the sort value of the ID
   */
  void addSortedID(K id, String sortValue);

  /**
   * Sets the sort value extractor.
   * 
   * @param extractor
   *          extractor to obtain sort values from an element. Needs to match the extractor used for the proxies already
   *          loaded in this collection
   * 
   * @throws IllegalStateException
   *           if the collection has already been sorted by a different value extraction method
   */
  void setSortValueExtractor(SortValueExtractor<E, ?> extractor);

  /**
   * Updates the sort value for the elements in the collection - the sorted elements are reset.
   * 
   * @param extractor
   *          extractor to obtain sort values from an element. Needs to match the extractor used to initially populate
   *          the collection.
   * @param updatedSortValues
   *          map containing the new sort values, keyed by ID
   * 
   * @throws IllegalStateException
   *           if the collection has not been initially sorted (i.e. returned by a sorted DAO query)
   */
  void updateSortValues(SortValueExtractor extractor, Map<K, ?> updatedSortValues);

  /**
   * Check whether the list has gone beyond the limit that was applied to a remote retrieval.
   * 
   * @param queryLimit
   *          the limit to check against
   * 
   * @return {@code true} if the list has gone beyond it's limit, otherwise {@code false}.
   */
  boolean checkLimit(Integer queryLimit);

  /**
   * Trim the list according to the provided limit. This cuts the list down to the limit provided. If no trimming happens
   * because the list is not bigger than the limit, {@link #isQueryLimitExceeded()} needs to return {@code false} (since
   * the limit wasn't hit). If limit is {@code null}, then this does nothing and {@link #isQueryLimitExceeded()} needs
   * to return {@code false}
   * 
   * @param queryLimit
   *          The limit the list should hit - null means "don't trim"
   */
  void trim(Integer queryLimit);

  /**
   * Sorts the contained elements with respect to the ordering given.
   * 
   * @param order
   *          the new ordering
   */
  void reorder(int[] order);

  /**
   * @return <code>true</code> if all elements are loaded
   */
  boolean isFullyLoaded();

  /**
   * Increment the version - consumers of this list can query this to detect updates
   */
  void changeVersion();

  /**
   * @return the current version of the list
   */
  int getVersion();

}
