package cpdt.client.lazylist.impl;

import cpdt.client.lazylist.EntityNotFoundException;
import cpdt.client.lazylist.LazyListInternal;
import cpdt.client.lazylist.LazyListLoadStrategy;
import cpdt.client.remote.async2.AsyncEntityTaskCallback;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.util.EntityAccessor;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Load strategy for a lazy list that synchronously loads entries on a list entry being requested, but uses asynchronous
 * fetches to prefetch the next set of entries.
 */
public class Async2PrefetchLazyListLoadStrategy<E, K> implements LazyListLoadStrategy<E, K> {

  private final Logger logger = LoggerFactory.getLogger(Async2PrefetchLazyListLoadStrategy.class);

  private final EntityAccessor<K, E> accessor;

  private final int prefetchCount;

  private final EntityFetcherService<K, E> entityFetcherService;

  private final Class<E> entityClass;

  /**
   * prefetchCount includes the requested entry itself: 1 means no background fetches, and 0 means
   * nothing is fetched at all.
   */
  public Async2PrefetchLazyListLoadStrategy(EntityAccessor<K, E> accessor, int prefetchCount,
    EntityFetcherService<K, E> entityFetcherService) {
    super();
    this.accessor = accessor;
    this.prefetchCount = prefetchCount;
    this.entityFetcherService = entityFetcherService;
    entityClass = accessor.getEntityClass();
  }

  /**
   * Scans idx up to idx + prefetchCount - 1, clipped to the list size. Background requests go out
   * first so they overlap the blocking wait for idx. Example: idx 5, prefetchCount 3, size 7 gives
   * lastCheck 7, so index 5 is awaited and index 6 is prefetched.
   */
  @Override
  public void requestedEntry(LazyListInternal<E, K> list, int idx) throws EntityNotFoundException {

    // where to stop?
    int lastCheck = idx + prefetchCount;

    // but not beyond the end of the list :-)
    if (lastCheck > list.size()) {
      lastCheck = list.size();
    }

    // find out whether we actually need to fetch, to avoid involving the async machinery
    // if we can
    List<K> backgroundIDs = new ArrayList<K>();
    K mainID = null;
    List<Integer> backgroundIndexes = new ArrayList<Integer>();
    K id;
    // Loaded entries are skipped; if all are loaded, no fetch is issued.
    for (int i = idx; i < lastCheck; i++) {
      if (!list.isLoaded(i)) {
        id = list.getID(i);
        if (i == idx) {
          mainID = id;
        } else {
          backgroundIDs.add(id);
          backgroundIndexes.add(i);
        }
      }
    }

    // before we await the one we need, we ask for the others if necessary
    if (!backgroundIDs.isEmpty()) {
      int i;
      int priority;
      for (i = 0; i < backgroundIndexes.size(); i++) {
        final int listIdx = backgroundIndexes.get(i);
        id = backgroundIDs.get(i);
        // Background priorities start at 10 and rise with position. The awaited fetch below uses
        // 0.
        priority = 10 + i; // don't wait for background subsequent fetches, just issue them
        PrefetchCallback<K, E> callback = new PrefetchCallback<K, E>(list, listIdx, entityClass);
        entityFetcherService.getWithCallback(id, accessor, priority, callback);
      }
    }

    // now, if we actually do need a result, we wait and get it
    E value;
    if (mainID != null) {
      value = entityFetcherService.get(mainID, accessor, 0);
      logger.debug(" ************** waited and got {}, id= {}, index={} ", new Object[] { entityClass.getName(), mainID, idx });
      // A prefetch callback may have filled this slot during the wait, so it is checked again
      // before setting.
      if (!list.isLoaded(idx)) {
        list.setValue(idx, value);
      }
    }
  }

  /**
   * Writes a prefetched entity only if the list version is unchanged and the same ID still sits at
   * the same index.
   */
  private static class PrefetchCallback<K, E> implements AsyncEntityTaskCallback<K, E> {

    private final Logger logger = LoggerFactory.getLogger(PrefetchCallback.class);

    private final LazyListInternal<E, K> myList;

    private final int index;

    private final Class<E> entityClass;

    /**
     * Captured at construction; any later version change makes the fetched result unwanted.
     */
    private final int myListVersion;

    public PrefetchCallback(LazyListInternal<E, K> myList, int index, Class<E> entityClass) {
      super();
      this.myList = myList;
      this.index = index;
      this.entityClass = entityClass;
      myListVersion = myList.getVersion();
    }

    @Override
    public void cancelled(K id) {
      logger.debug(" ************** cancelled {}, id= {}, index={}", new Object[] { entityClass.getName(), id, index });
    }

    @Override
    public void completed(K id, E result) {
      logger.debug("************** done  {}, id= {}, index={}", new Object[] { entityClass.getName(), id, index });
      if (myListVersion != myList.getVersion()) {
        logger.debug("(but list has new version - fetched data not reqd)");
      } else {
        // Size is checked first so getID cannot run past the end after the list shrank.
        if (myList.size() > index && myList.getID(index).equals(id)) {
          if (myList.isLoaded(index)) {
            logger.debug("(but already loaded)");
          } else {
            myList.setValue(index, result);
          }
        } else {
          logger.debug("(but ID not at expected index - list contents changed?)");
        }
      }
    }

    @Override
    public void failed(K id, Exception ex) {
      logger.debug(" ************** failed {}, id= {}, index={}", new Object[] { entityClass.getName(), id, index });
      ex.printStackTrace();
    }

    /**
     * Reports the result as unneeded once the list version has changed.
     */
    @Override
    public boolean isNotNeeded(K id) {
      return myListVersion != myList.getVersion();
    }

    @Override
    public void notNeeded(K id) {

    }
  }

}
