package cpdt.client.lazylist;

/**
 * Specifies behaviour to perform in response to an entry being requested by a {@link LazyList}.
 */
public interface LazyListLoadStrategy<E, K> {

  /**
   * Invoked when the entry at index is requested; implementations decide what to load.
   */
  void requestedEntry(LazyListInternal<E, K> list, int index) throws EntityNotFoundException;
}
