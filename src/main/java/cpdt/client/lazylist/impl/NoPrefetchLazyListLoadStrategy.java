package cpdt.client.lazylist.impl;

import cpdt.client.lazylist.EntityFetcher;
import cpdt.client.lazylist.EntityNotFoundException;
import cpdt.client.lazylist.LazyListInternal;
import cpdt.client.lazylist.LazyListLoadStrategy;

/**
 * A basic implementation of LazyListLoadStrategy with no prefetching.
 * 
 * <p>Requested entries that are not loaded yet are always loaded immediately,
 * using the EntityFetcher passed to the constructor.
 * 
 * @param <E> Entity class.
 * @param <K> Key class.
 */
public class NoPrefetchLazyListLoadStrategy<E, K> implements LazyListLoadStrategy<E, K>
{
	private final EntityFetcher<E, K> fetcher;

	/**
	 * Construct a new load strategy with the given EntityFetcher to be used
	 * for loading unloaded entries.
	 * 
	 * @param fetcher The EntityFetcher to load entries.
	 */
	public NoPrefetchLazyListLoadStrategy(EntityFetcher<E, K> fetcher)
	{
		this.fetcher = fetcher;
	}

	@Override
	public void requestedEntry(LazyListInternal<E, K> list, int idx) throws EntityNotFoundException
	{
		// Loaded entries are returned as they are; only unloaded entries are fetched, by their
		// key.
		if (!list.isLoaded(idx))
		{
			K id = list.getID(idx);
			// If the fetch throws, the exception propagates and no value is set.
			E value = fetcher.getEntityByID(id);
			list.setValue(idx, value);
		}
	}
}
