package cpdt.client.remote.cache;

/**
 * Calls from the checker thread itself are ignored by the implementation, so checks cannot keep
 * the checker alive.
 */
public interface CacheConfigUpdater {

	/**
	 * Ensures there is a thread checking for cache updates from the server.
	 */
	public void checkCacheInfo();
}
