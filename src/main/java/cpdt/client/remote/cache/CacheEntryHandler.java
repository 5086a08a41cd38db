/*
 * Declares per-URI cache invalidation and clearing of the whole cache.
 */
package cpdt.client.remote.cache;

public interface CacheEntryHandler {

	public void invalidateCache(String uri);

	public void clearCache();
}
