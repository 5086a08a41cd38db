/*
 * Holds a list of entity proxies, where each proxy carries an ID and may or may not carry its
 * entity, and asks a load strategy to fill in a missing entity when get reaches it. Proxies come
 * from a factory, either populated from an entity or holding only an ID, and a sort value
 * extractor, when set, stamps each proxy with a sort value. An ID-to-index map is built on first
 * lookup. Mutations either patch that map in place, when no other entry changes position, or drop
 * it so the next lookup rebuilds it. A fully-loaded flag lets load checks skip the proxies, a
 * version counter changes on reorder and clear, and a query limit records whether the size exceeds
 * a cap.
 */
package cpdt.client.lazylist.impl;

import cpdt.client.lazylist.EntityNotFoundException;
import cpdt.client.lazylist.EntityProxy;
import cpdt.client.lazylist.EntityProxyFactory;
import cpdt.client.lazylist.LazyListInternal;
import cpdt.client.lazylist.LazyListLoadStrategy;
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
 * Only the iterator, listIterator and toArray methods throw UnsupportedOperationException, so
 * callers walk the list by index.
 */
public final class EntityLazyList<E, K> implements LazyListInternal<E, K>, RandomAccess {

	private final Class<E> entityClass;
	
	private final List<EntityProxy<E, K>> data;
	
	/**
	 * A null value means the map is unbuilt or stale, and indexFromID rebuilds it from scratch;
	 * when the map is built, a duplicate ID keeps the highest index.
	 */
	private Map<K, Integer> keyToIndexMap;
	
	/**
	 * Incremented only by reorder and clear.
	 */
	private int version;
	
	private Integer queryLimit;
	
	private boolean queryLimitExceeded;
	
	private final LazyListLoadStrategy<E, K> loader;
	
	private final EntityProxyFactory<E, K> proxyFactory;
	
	private SortValueExtractor<E, ?> sortValueExtractor;
	
	/**
	 * Starts false and becomes true only in clear, or in updateSortValues when no unloaded proxy
	 * remains; adding an unloaded proxy resets it to false, and while it is true isLoaded never
	 * asks the proxy.
	 */
	private boolean fullyLoaded;
	
	public EntityLazyList(Class<E> entityClass, LazyListLoadStrategy<E, K> loader, EntityProxyFactory<E, K> proxyFactory) {
		this(entityClass, null, loader, proxyFactory);
	}
	
	public EntityLazyList(Class<E> entityClass, List<EntityProxy<E, K>> data, LazyListLoadStrategy<E, K> loader, EntityProxyFactory<E, K> proxyFactory) {
		this.entityClass = entityClass;
		// A supplied list is used as the backing store without copying, which lets subList wrap a
		// view of the parent's data.
		this.data = (data == null) ? new ArrayList<EntityProxy<E, K>>() : data;
		this.loader = loader;
		this.proxyFactory = proxyFactory;
	}
	
	@Override
	public Class<E> getEntityClass() { return this.entityClass; }

	@Override
	public K getID(int idx) { return getProxy(idx).getID(); }
	
	@Override
	public K getID(E entity) { return proxyFactory.createProxyPopulated(entity).getID(); }
	
	@Override
	public List<K> getAllIDs() {
		// Reads IDs straight from the proxies, so no entity is loaded here.
		List<K> allIDs = new ArrayList<K>(size());
		for (int i = 0; i < size(); i++) {
			allIDs.add(getID(i));
		}
		return allIDs;
	}

	@Override
	public int indexFromID(K id) {
		if (keyToIndexMap == null) { buildKeyIndexMap(); }
		Integer index = keyToIndexMap.get(id);
		return (index == null)?-1:index;
	}
	
	private void buildKeyIndexMap() {
		if (keyToIndexMap == null) {
			keyToIndexMap = new HashMap<K, Integer>(size());
		} else {
			keyToIndexMap.clear();
		}
		for (int i = 0; i < size(); i++) {
			// Walks every row in order, so with duplicate IDs the later index overwrites the
			// earlier one.
			keyToIndexMap.put(getID(i), i);
		}
	}
	
	private void addToKeyIndexMap(EntityProxy<E, K> proxy, int index) {
		// While the map is unbuilt there is nothing to patch; it will be built in full on the next
		// lookup.
		if (keyToIndexMap != null) {
			keyToIndexMap.put(proxy.getID(), index);
		}
	}
	
	@Override
	public boolean isLoaded(int idx) {
		if (fullyLoaded) { return true; }
		return getProxy(idx).isLoaded();
	}
	
	@Override
	public EntityProxy<E, K> getProxy(int idx) { return data.get(idx); }
	
	@Override
	public void setValue(int idx, E value) {
		EntityProxy<E, K> proxy = getProxy(idx);
		proxy.setValue(value);
		updateSortValue(value, proxy);
	}
	
	@Override
	public boolean add(E o) {
		EntityProxy<E, K> proxy = proxyFactory.createProxyPopulated(o);
		updateSortValue(o, proxy);
		// The current size is the index the proxy will take, so this must run before data.add.
		addToKeyIndexMap(proxy, size());
		return data.add(proxy);
	}

	@Override
	public void add(int index, E element) {
		if (index == size())
			add(element);
		else {
			EntityProxy<E, K> proxy = proxyFactory.createProxyPopulated(element);
			updateSortValue(element, proxy);
			// Inserting mid-list shifts every later index, so the map is discarded rather than
			// patched.
			keyToIndexMap = null;
			data.add(index, proxy);
		}
	}
	
	@Override
	public void add(EntityProxy<E, K> proxy) {
		addToKeyIndexMap(proxy, size());
		data.add(proxy);
		if (!proxy.isLoaded()) { fullyLoaded = false; }
	}

	@Override
	public void add(int index, EntityProxy<E, K> proxy) {
		if (index == size())
			add(proxy);
		else {
			keyToIndexMap = null;
			data.add(index, proxy);
			if (!proxy.isLoaded()) { fullyLoaded = false; }
		}
	}
	
	@Override
	public void addID(K id) {
		add(proxyFactory.createProxyForID(id));
	}
	
	@Override
	public void addSortedID(K id, String sortValue) {
		EntityProxy<E, K> proxy = proxyFactory.createProxyForID(id);
		if (sortValueExtractor != null) {
			proxy.setSortValue(sortValueExtractor.getSortValue(sortValue));
		}
		add(proxy);
	}
	
	private void updateSortValue(E entity, EntityProxy<E, K> proxy) {
		if (sortValueExtractor != null) {
			proxy.setSortValue(sortValueExtractor.getSortValue(entity));
		}
	}
	
	@Override
	public void updateSortValues(SortValueExtractor sortValueExtractor, Map<K, ?> keyToSortValueMap) {
		this.sortValueExtractor = sortValueExtractor;
		int oldSize = size();
		Iterator<EntityProxy<E, K>> it = data.iterator();
		boolean allLoaded = true;
		while (it.hasNext()) {
			EntityProxy<E, K> proxy = it.next();
			Object sortValue = null;
			if (!fullyLoaded) {
				sortValue = keyToSortValueMap.get(proxy.getID());
			}
			if (proxy.isLoaded()) {
				sortValue = sortValueExtractor.getSortValue(proxy.getEntity());
			} else {
				if (sortValue == null && !keyToSortValueMap.containsKey(proxy.getID())) {
					it.remove();
					continue;
				}
				allLoaded = false;
			}
			proxy.setSortValue(sortValue);
		}
		this.fullyLoaded = allLoaded;
		// Any removal shifts indices, so the map is discarded.
		if (size() != oldSize) {
			keyToIndexMap = null;
		}
	}
	
	@Override
	public boolean isFullyLoaded() { return fullyLoaded; }
	
	@Override
	public void reorder(int[] reorderMap) {
		// reorderMap[i] is the old index of the row that moves to position i; for rows A,B,C, the
		// map {2,0,1} gives C,A,B.
		if (reorderMap == null || reorderMap.length != size()) { throw new IllegalArgumentException("reorderMap must map all rows"); }
		if (reorderMap.length == 0) { return; } // Nothing to do.
		changeVersion();
		List<EntityProxy<E, K>> newData = new ArrayList<EntityProxy<E,K>>(data.size());
		for (int i = 0; i < reorderMap.length; i++) {
			int idxInOldData = reorderMap[i];
			EntityProxy<E, K> proxy = getProxy(idxInOldData);
			newData.add(proxy);
		}
		keyToIndexMap = null;
		data.clear(); // Don't reconstruct data, keep it intact so other references to it remain valid.
		data.addAll(newData);
	}

	@Override
	public void setSortValueExtractor(SortValueExtractor<E, ?> sortValueExtractor) {
		this.sortValueExtractor = sortValueExtractor;
	}

	private List<EntityProxy<E, K>> convertEntriesToProxies(Collection<? extends E> c) {
		List<EntityProxy<E, K>> cproxies = new ArrayList<EntityProxy<E, K>>(c.size());
		// Proxies from another lazy list are shared as they are, loaded or not, whereas plain
		// entities are wrapped as populated proxies with their sort value.
		if (c instanceof LazyListInternal) {
			@SuppressWarnings("unchecked")
			LazyListInternal<E, K> lazy = (LazyListInternal<E, K>) c;
			for (int i = 0; i < lazy.size(); i++) {
				cproxies.add(lazy.getProxy(i));
			}
		} else {
			// Inefficiently bring in all of the data.
			for (E entry : c) {
				EntityProxy<E, K> proxy = proxyFactory.createProxyPopulated(entry);
				updateSortValue(entry, proxy);
				cproxies.add(proxy);
			}
		}
		return cproxies;
	}
	
	@Override
	public boolean addAll(final Collection<? extends E> c) {
		List<EntityProxy<E, K>> proxies = convertEntriesToProxies(c);
		int firstNewProxyIndex = size();
		for (int i = 0; i < proxies.size(); i++) {
			EntityProxy<E, K> proxy = proxies.get(i);
			if (!proxy.isLoaded()) { fullyLoaded = false; }
			// New proxies take indices from the old size upward, for example 5, 6 and 7 when three
			// are added to a list of five.
			addToKeyIndexMap(proxy, firstNewProxyIndex + i);
		}
		return data.addAll(proxies);
	}

	@Override
	public boolean addAll(int i, final Collection<? extends E> c) {
		// Appending at the end keeps existing indices, so it goes through the path that patches
		// the map.
		if (i == size()) { return addAll(c); }
		keyToIndexMap = null;
		List<EntityProxy<E, K>> proxies = convertEntriesToProxies(c);
		// The flag can only go from true to false here, so the scan is skipped when it is already
		// false.
		if (fullyLoaded) {
			for (EntityProxy<E, K> proxy : proxies) {
				if (!proxy.isLoaded()) { // if not all newly added are loaded, the array as a whole is not fully loaded
					fullyLoaded = false;
					break;
				}
			}
		}
		return data.addAll(i, proxies);
	}

	@Override
	public void clear() {
		changeVersion();
		data.clear();
		keyToIndexMap = null;
		queryLimit = null;
		queryLimitExceeded = false;
		// An empty list has nothing left to load.
		fullyLoaded = true;
	}

	@Override
	public boolean contains(Object o) { return (indexOf(o) != -1); }

	@Override
	public boolean containsAll(Collection<?> c) {
		// Every ID in c must be present; an empty c gives true.
		if (c instanceof LazyListInternal) {
			@SuppressWarnings("unchecked")
			LazyListInternal<E, K> lazy = (LazyListInternal<E, K>) c;
			for (int i = 0; i < lazy.size(); i++) {
				K id = lazy.getID(i);
				if (indexFromID(id) == -1) {
					return false;
				}
			}
		} else {
			@SuppressWarnings("unchecked")
			Collection<? extends E> c1 = (Collection<? extends E>) c;
			for (E entry : c1) {
				K id = getID(entry);
				if (indexFromID(id) == -1) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public E get(int index) throws EntityNotFoundException {
		// if the entity isn't there,
		// let the loader load it
		if (!isLoaded(index)) { 
			loader.requestedEntry(this, index); 
			// the loader is responsible for calling setValue
		}
		return getProxy(index).getEntity();
	}

	@Override
	public int indexOf(Object o) {
		@SuppressWarnings("unchecked")
		EntityProxy<E, K> entry = proxyFactory.createProxyPopulated((E) o);
		return indexFromID(entry.getID());
	}

	@Override
	public boolean isEmpty() { return data.isEmpty(); }

	@Override
	public java.util.Iterator<E> iterator() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int lastIndexOf(Object o) { return indexOf(o); }

	@Override
	public ListIterator<E> listIterator() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ListIterator<E> listIterator(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean remove(Object o) { 
		int idx = indexOf(o);
		if (idx == -1) { return false; }
		remove(idx);
		return true;
	}

	@Override
	public E remove(int index) {
		EntityProxy<E, K> entry = data.remove(index);
		if (keyToIndexMap != null) {
			// When the removed row was last, no other index moved, so only its key is dropped;
			// otherwise the map is discarded.
			if (index == size()) {
				keyToIndexMap.remove(entry.getID());
			} else {
				keyToIndexMap = null;
			}
		}
		// An unloaded entry returns null, so null does not mean nothing was removed.
		if (entry.isLoaded()) { return entry.getEntity(); }
		return null;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		List<Integer> removeIdx = new ArrayList<Integer>(c.size());
		if (c instanceof LazyListInternal) {
			@SuppressWarnings("unchecked")
			LazyListInternal<E, K> lazy = (LazyListInternal<E, K>) c;
			for (int i = 0; i < lazy.size(); i++) {
				int idx = indexFromID(lazy.getID(i));
				if (idx != -1) { removeIdx.add(idx); }
			}
		} else {
			@SuppressWarnings("unchecked")
			Collection<? extends E> c1 = (Collection<? extends E>) c;
			for (E entry : c1) {
				int idx = indexFromID(getID(entry));
				if (idx != -1) { removeIdx.add(idx); }
			}
		}
		// Sorting and then removing from the highest index down keeps the pending indices valid.
		// For matches {4,1,4}, the list sorts to {1,4,4}, index 4 is removed once, its duplicate
		// is skipped and then index 1 is removed.
		Collections.sort(removeIdx);
		// Now remove the data.
		for (int i = removeIdx.size() - 1; i >= 0; i--) {
			if (i + 1 < removeIdx.size() && removeIdx.get(i).equals(removeIdx.get(i + 1))) { continue; }
			remove(removeIdx.get(i).intValue());
		}
		// True when any matching ID was found.
		return !removeIdx.isEmpty();
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		// Keep the ids of all data we want to keep.
		Set<K> retainIDs = new HashSet<K>();
		if (c instanceof LazyListInternal) {
			@SuppressWarnings("unchecked")
			LazyListInternal<E, K> lazy = (LazyListInternal<E, K>) c;
			for (int i = 0; i < lazy.size(); i++) {
				retainIDs.add(lazy.getID(i));
			}
		} else {
			@SuppressWarnings("unchecked")
			Collection<? extends E> c1 = (Collection<? extends E>) c;
			for (E entry : c1) {
				retainIDs.add(getID(entry));
			}
		}
		
		// Now remove the data.
		int oldSize = size();
		// The iterator removes rows in place, and the size comparison afterwards decides whether
		// the map must be dropped.
		Iterator<EntityProxy<E, K>> it = data.iterator();
		while (it.hasNext()) {
			EntityProxy<E, K> entityProxy = it.next();
			if (!retainIDs.contains(entityProxy.getID())) {
				it.remove();
			}
		}
		boolean changed = size() != oldSize;
		if (changed) { keyToIndexMap = null; }
		return changed;
	}

	@Override
	public E set(int index, E element) {
		// Set new element.
		EntityProxy<E, K> proxy = proxyFactory.createProxyPopulated(element);
		updateSortValue(element, proxy);
		// Replace the old element.
		EntityProxy<E, K> old = data.set(index, proxy);
		// The replacement sits at the same index, so the map is patched in place.
		if (keyToIndexMap != null) {
			keyToIndexMap.remove(old.getID());
			keyToIndexMap.put(proxy.getID(), index);
		}
		if (old.isLoaded()) { return old.getEntity(); }
		return null;
	}

	@Override
	public int size() { return data.size(); }

	@Override
	public List<E> subList(int fromIndex, int toIndex) { 
		// The new list gets its own map, version and flags, starting with fullyLoaded false and no
		// sort value extractor, but it reads and writes this list's rows through the view.
		return new EntityLazyList<E, K>(entityClass, data.subList(fromIndex, toIndex), loader, proxyFactory);
	}

	@Override
	public Object[] toArray() {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void changeVersion() { version++; }

	@Override
	public int getVersion() { return version; }

	@Override
	public Integer getQueryLimit() { return queryLimit; }

	@Override
	public boolean isQueryLimitExceeded() { return queryLimitExceeded; }

	@Override
	public boolean checkLimit(Integer queryLimit) {
		// The limit is stored even when null, and it counts as exceeded only when the size is
		// strictly greater; for example, a limit of 10 with 11 rows gives true.
		this.queryLimit = queryLimit;
		if (queryLimit != null && size() > queryLimit) {
			queryLimitExceeded = true;
		} else {
			queryLimitExceeded = false;		
		}
		return queryLimitExceeded;
	}
	
	@Override
	public void trim(Integer queryLimit) {
		if (checkLimit(queryLimit)) {
			// Rows are removed from the end, so each one is the last row and the map is patched
			// rather than dropped; for example, 12 rows with a limit of 10 removes indices 11 and
			// then 10.
			for (int i = size() - 1; i >= queryLimit; i--) {
				remove(i);
			}
		}
	}

}
