/*
 * Presents a lazy list of entities as a list of adapter objects, passing storage, IDs, loading,
 * sorting and versioning to a wrapped LazyListInternal. On the way in, each adapter is turned back
 * into its entity by the factory's getAdapted. On the way out, each entity is wrapped with
 * createAdapter and cached by key in keyToAdapterMap, so the same key keeps returning the same
 * adapter object. Methods that change the list call the wrapped list first, then store or drop the
 * cached adapter, and trim and updateSortValues remove cache entries whose key the wrapped list no
 * longer holds. AdaptedEntityProxy uses the same cache for proxy access, and it is the only proxy
 * type the proxy add methods accept.
 */
package cpdt.client.lazylist.impl;

import cpdt.client.lazylist.EntityAdapterFactory;
import cpdt.client.lazylist.EntityProxy;
import cpdt.client.lazylist.LazyListInternal;
import cpdt.client.sortvalueextractor.SortValueExtractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

/**
 * Adapter wrapping another LazyListInternal, which maintains instances of the
 * underlying lazy list's entity class, plus an adapter object wrapping each one,
 * and adapting methods to use the adapter object in calling through to methods
 * of the adapted lazy list.
 * 
 * <p>This is implemented so as to maintain a consistent mapping between the
 * entities in the underlying lazy list, and the returned adapter objects.
 * 
 * @param <A> Adapter type.
 * @param <E> Entity class.
 * @param <K> Key class.
 */
public class LazyListAdapter<A, E, K> implements LazyListInternal<A, K>, RandomAccess
{
	/** The adapter class */
	private final Class<A> adapterClass;

	/** The wrapped lazy list */
	private final LazyListInternal<E, K> wrapped;

	/** Factory for creating all adapter objects */
	private final EntityAdapterFactory<E, A> adapterFactory;

	/**
	 * Consistent map from primary keys to adapter objects.
	 */
	private final Map<K, A> keyToAdapterMap;

	public LazyListAdapter(Class<A> adapterClass, LazyListInternal<E, K> wrapped, EntityAdapterFactory<E, A> adapterFactory)
	{
		this.adapterClass = adapterClass;
		this.wrapped = wrapped;
		this.adapterFactory = adapterFactory;
		// The cache starts empty; entries appear as adapters are added, set or first read.
		keyToAdapterMap = new HashMap<K, A>();
	}

	@Override
	public Class<A> getEntityClass()
	{
		return adapterClass;
	}

	@Override
	public K getID(A entity)
	{
		// The adapter is turned back into its entity so the wrapped list can work out the key.
		return wrapped.getID(getAdapted(entity));
	}

	@Override
	public K getID(int idx)
	{
		return wrapped.getID(idx);
	}

	@Override
	public List<K> getAllIDs()
	{
		return wrapped.getAllIDs();
	}

	@Override
	public int indexFromID(K id)
	{
		return wrapped.indexFromID(id);
	}

	@Override
	public boolean isLoaded(int idx)
	{
		return wrapped.isLoaded(idx);
	}

	@Override
	public EntityProxy<A, K> getProxy(int idx)
	{
		// A new wrapper is made on each call, but its getEntity reads the shared cache, so
		// repeated proxies for one key return the same adapter.
		return new AdaptedEntityProxy(wrapped.getProxy(idx));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue(int idx, A value)
	{
		// The wrapped list is called first, then the adapter is cached; addAdapter gets the key
		// from the adapter through the wrapped list.
		wrapped.setValue(idx, getAdapted(value));
		addAdapter(value);
	}

	@SuppressWarnings("unchecked")
	private E getAdapted(A adapter)
	{
		return adapterFactory.getAdapted(adapter);
	}

	private void addAdapter(A adapter)
	{
		// Entries are keyed by the entity's ID, so a later adapter for the same key replaces the
		// earlier one.
		keyToAdapterMap.put(getID(adapter), adapter);
	}

	@Override
	public boolean add(A o)
	{
		// The adapter is cached only when the wrapped list reports a change, so a rejected entry
		// leaves no mapping behind.
		boolean changed = wrapped.add(getAdapted(o));
		if (changed)
		{
			addAdapter(o);
		}
		return changed;
	}

	@Override
	public void add(int index, A element)
	{
		wrapped.add(index, getAdapted(element));
		addAdapter(element);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void add(EntityProxy<A, K> proxy)
	{
		// Only proxies made by a LazyListAdapter carry an inner proxy the wrapped list can take;
		// the cache is not touched here and is filled later by getEntity or get.
		if (!(proxy instanceof LazyListAdapter.AdaptedEntityProxy))
			throw new IllegalArgumentException("Can't add proxy of type " + proxy.getClass().getName());
		AdaptedEntityProxy p1 = (AdaptedEntityProxy) proxy;
		wrapped.add(p1.getInnerProxy());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void add(int index, EntityProxy<A, K> proxy)
	{
		if (!(proxy instanceof LazyListAdapter.AdaptedEntityProxy))
			throw new IllegalArgumentException("Can't add proxy of type " + proxy.getClass().getName());
		AdaptedEntityProxy p1 = (AdaptedEntityProxy) proxy;
		wrapped.add(index, p1.getInnerProxy());
	}

	@Override
	public void addID(K id)
	{
		wrapped.addID(id);
	}

	@Override
	public void addSortedID(K id, String sortValue)
	{
		wrapped.addSortedID(id, sortValue);
	}

	@Override
	public void setSortValueExtractor(SortValueExtractor<A, ?> sortValueExtractor)
	{
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateSortValues(SortValueExtractor sortValueExtractor, Map<K, ?> keyToSortValueMap)
	{
		// The size is recorded so that cache entries are removed only when the update changed the
		// list's size; if the size stays the same, nothing is removed.
		int oldSize = wrapped.size();
		wrapped.updateSortValues(sortValueExtractor, keyToSortValueMap);
		if (wrapped.size() != oldSize)
		{
			for (Iterator<K> adapterIt = keyToAdapterMap.keySet().iterator(); adapterIt.hasNext();)
			{
				// A result of -1 means the key has left the wrapped list, so its adapter is
				// dropped.
				if (wrapped.indexFromID(adapterIt.next()) == -1)
				{
					adapterIt.remove();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isFullyLoaded()
	{
		return wrapped.isFullyLoaded();
	}

	private List<E> convertAdapters(Collection<? extends A> c)
	{
		List<E> inner = new ArrayList<E>(c.size());
		for (A adapter : c)
		{
			inner.add(getAdapted(adapter));
		}
		return inner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addAll(Collection<? extends A> c)
	{
		// A lazy source is copied proxy by proxy without calling getEntity; any lazy list that is
		// not a LazyListAdapter is rejected.
		if (c instanceof LazyListInternal)
		{
			if (!(c instanceof LazyListAdapter))
				throw new IllegalArgumentException("c is wrong class: " + c.getClass().getName() + ", not " + getClass().getName());
			LazyListAdapter<A, E, K> lazy = (LazyListAdapter<A, E, K>) c;
			for (int i = 0; i < lazy.size(); i++)
			{
				LazyListAdapter<A, E, K>.AdaptedEntityProxy entry = (AdaptedEntityProxy) lazy.getProxy(i);
				add(entry);
			}
			// This reports a change whenever the source had entries, without checking what the
			// wrapped add did.
			return !c.isEmpty();
		}
		// Other collections are turned into entities in one bulk call, and their adapters are
		// cached only if the wrapped list reports a change.
		boolean changed = wrapped.addAll(convertAdapters(c));
		if (changed)
		{
			for (A adapter : c)
			{
				addAdapter(adapter);
			}
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addAll(int index, Collection<? extends A> c)
	{
		if (c instanceof LazyListInternal)
		{
			if (!(c instanceof LazyListAdapter))
				throw new IllegalArgumentException("c is wrong class: " + c.getClass().getName() + ", not " + getClass().getName());
			LazyListAdapter<A, E, K> lazy = (LazyListAdapter<A, E, K>) c;
			for (int i = 0; i < lazy.size(); i++)
			{
				LazyListAdapter<A, E, K>.AdaptedEntityProxy entry = (AdaptedEntityProxy) lazy.getProxy(i);
				// Adding i to the index keeps the source order: with index 2 and three proxies,
				// they go to positions 2, 3 and 4.
				add(index + i, entry);
			}
			return !c.isEmpty();
		}
		boolean changed = wrapped.addAll(index, convertAdapters(c));
		if (changed)
		{
			for (A adapter : c)
			{
				addAdapter(adapter);
			}
		}
		return changed;
	}

	@Override
	public void clear()
	{
		keyToAdapterMap.clear();
		wrapped.clear();
	}

	@Override
	public boolean contains(Object o)
	{
		return indexOf(o) != -1;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean containsAll(Collection<?> c)
	{
		// Membership is decided by key, not by equality of adapter objects.
		if (c instanceof LazyListInternal)
		{
			LazyListInternal<A, K> lazy = (LazyListInternal<A, K>) c;
			for (int i = 0; i < lazy.size(); i++)
			{
				K id = lazy.getID(i);
				if (indexFromID(id) == -1)
					return false;
			}
			return true;
		}
		Collection<? extends A> c1 = (Collection<? extends A>) c;
		for (A entry : c1)
		{
			K id = getID(entry);
			if (indexFromID(id) == -1)
				return false;
		}
		return true;
	}

	@Override
	public A get(int index)
	{
		// The key is read first so the cache is checked before the entity is needed; wrapped.get
		// is called only when no adapter is cached for that key.
		K id = wrapped.getID(index);
		A adapter = keyToAdapterMap.get(id);
		if (adapter == null)
		{
			adapter = adapterFactory.createAdapter(wrapped.get(index));
			keyToAdapterMap.put(id, adapter);
		}
		return adapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int indexOf(Object o)
	{
		return wrapped.indexOf(getAdapted((A) o));
	}

	@Override
	public boolean isEmpty()
	{
		return wrapped.isEmpty();
	}

	@Override
	public Iterator<A> iterator()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int lastIndexOf(Object o)
	{
		/** Our lazy list implementation must have unique entries */
		return indexOf(o);
	}

	@Override
	public ListIterator<A> listIterator()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ListIterator<A> listIterator(int index)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean remove(Object o)
	{
		int idx = indexOf(o);
		if (idx == -1)
			return false;
		remove(idx);
		return true;
	}

	@Override
	public A remove(int index)
	{
		// The ID must be read before removal, because afterwards the index refers to a different
		// entry.
		K id = wrapped.getID(index);
		E removed = wrapped.remove(index);
		A adapter = keyToAdapterMap.remove(id);
		// If no adapter was cached, one is made from the removed entity so callers still get an
		// adapter; a null entity gives null.
		if (adapter == null && removed != null)
			adapter = adapterFactory.createAdapter(removed);
		return adapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean removeAll(Collection<?> c)
	{
		List<Integer> removeIdx = new ArrayList<Integer>(c.size());
		if (c instanceof LazyListInternal)
		{
			LazyListInternal<A, K> lazy = (LazyListInternal<A, K>) c;
			for (int i = 0; i < lazy.size(); i++)
			{
				int idx = indexFromID(lazy.getID(i));
				if (idx != -1)
				{
					removeIdx.add(idx);
				}
			}
		} else
		{
			Collection<? extends A> c1 = (Collection<? extends A>) c;
			for (A entry : c1)
			{
				int idx = indexFromID(getID(entry));
				if (idx != -1)
				{
					removeIdx.add(idx);
				}
			}
		}
		// Sorting and then removing from the highest index down keeps the lower indices valid, and
		// equal neighbours are skipped so a key listed twice is removed once. Example: [5, 2, 5]
		// sorts to [2, 5, 5]; i=2 removes 5, i=1 is skipped, i=0 removes 2.
		Collections.sort(removeIdx);
		for (int i = removeIdx.size() - 1; i >= 0; i--)
		{
			if (i + 1 < removeIdx.size() && removeIdx.get(i).equals(removeIdx.get(i + 1)))
				continue;
			remove(removeIdx.get(i).intValue());
		}
		// Returns true if any key from c was found in this list, since each found index is then
		// removed.
		return !removeIdx.isEmpty();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean retainAll(Collection<?> c)
	{
		// Keys are gathered into a set so checking each list entry costs one hash lookup.
		Set<K> retainIDs = new HashSet<K>();
		if (c instanceof LazyListInternal)
		{
			LazyListInternal<A, K> lazy = (LazyListInternal<A, K>) c;
			for (int i = 0; i < lazy.size(); i++)
			{
				retainIDs.add(lazy.getID(i));
			}
		} else
		{
			Collection<? extends A> c1 = (Collection<? extends A>) c;
			for (A entry : c1)
			{
				retainIDs.add(getID(entry));
			}
		}
		int oldSize = size();
		// The loop runs backwards so removing entry i does not shift entries not yet visited.
		for (int i = wrapped.size() - 1; i >= 0; i--)
		{
			K id = wrapped.getID(i);
			if (!retainIDs.contains(id))
			{
				remove(i);
			}
		}
		return size() != oldSize;
	}

	@SuppressWarnings("unchecked")
	@Override
	public A set(int index, A element)
	{
		K oldID = wrapped.getID(index);
		// The old mapping is dropped before the new one is stored, so a set that keeps the same
		// key still ends up caching the new adapter; the return value is the cached old adapter,
		// which is null if it was never read.
		A oldAdapter = keyToAdapterMap.remove(oldID);
		E adapted = getAdapted(element);
		wrapped.set(index, adapted);
		K newID = wrapped.getID(adapted);
		keyToAdapterMap.put(newID, element);
		return oldAdapter;
	}

	@Override
	public int size()
	{
		return wrapped.size();
	}

	@Override
	public List<A> subList(int fromIndex, int toIndex)
	{
		// The sub-list adapter gets its own empty cache, so the adapters it creates are separate
		// objects from those cached here.
		return new LazyListAdapter<A, E, K>(adapterClass, (LazyListInternal<E, K>) wrapped.subList(fromIndex, toIndex), adapterFactory);
	}

	@Override
	public Object[] toArray()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public <T> T[] toArray(T[] a)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void changeVersion()
	{
		wrapped.changeVersion();
	}

	@Override
	public int getVersion()
	{
		return wrapped.getVersion();
	}

	@Override
	public Integer getQueryLimit()
	{
		return wrapped.getQueryLimit();
	}

	@Override
	public boolean isQueryLimitExceeded()
	{
		return wrapped.isQueryLimitExceeded();
	}

	@Override
	public boolean checkLimit(Integer queryLimit)
	{
		return wrapped.checkLimit(queryLimit);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void trim(Integer queryLimit)
	{
		wrapped.trim(queryLimit);
		// Cache entries are removed only when the wrapped list still reports the query limit
		// exceeded after trimming.
		if (isQueryLimitExceeded())
		{
			for (Iterator<K> adapterIt = keyToAdapterMap.keySet().iterator(); adapterIt.hasNext();)
			{
				K id = adapterIt.next();
				if (wrapped.indexFromID(id) == -1)
				{
					adapterIt.remove();
				}
			}
		}
	}

	@Override
	public void reorder(int[] reorderMap)
	{
		// Only the wrapped list's order changes; the cache is keyed by ID, not by index, so it
		// needs no update.
		wrapped.reorder(reorderMap);
	}

	/**
	 * Implementation of EntityProxy, delegating most operations to the proxy
	 * from the wrapped List.
	 * 
	 * <p>Ensures that our mapping between the adapted objects and the entities
	 * is persistent even if the underlying lazy list discards the proxies and
	 * creates new ones.
	 */
	private class AdaptedEntityProxy implements EntityProxy<A, K>
	{
		private final EntityProxy<E, K> innerProxy;

		public AdaptedEntityProxy(EntityProxy<E, K> innerProxy)
		{
			this.innerProxy = innerProxy;
		}

		@Override
		public A getEntity()
		{
			// The cache is checked by key first, so the inner entity is fetched only when no
			// adapter exists yet for this key.
			K id = getID();
			A entity = keyToAdapterMap.get(id);
			if (entity == null)
			{
				E inner = innerProxy.getEntity();
				entity = adapterFactory.createAdapter(inner);
				addAdapter(entity);
			}
			return entity;
		}

		@Override
		public K getID()
		{
			return innerProxy.getID();
		}

		@Override
		public boolean isLoaded()
		{
			return innerProxy.isLoaded();
		}

		@Override
		public Object getSortValue()
		{
			return innerProxy.getSortValue();
		}

		@Override
		public void setSortValue(Object sortValue)
		{
			innerProxy.setSortValue(sortValue);
		}

		@Override
		public void setValue(A value)
		{
			// The adapter is turned back into an entity for the inner proxy, then cached so later
			// reads by key return this adapter.
			innerProxy.setValue(getAdapted(value));
			addAdapter(value);
		}

		/**
		 * add(proxy) and add(index, proxy) use this to hand the wrapped list a proxy of its own
		 * type.
		 */
		protected EntityProxy<E, K> getInnerProxy()
		{
			return innerProxy;
		}

		@Override
		public String toString()
		{
			return innerProxy.toString();
		}
	}
}
