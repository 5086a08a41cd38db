/*
 * Holds a cache store's name and its freshen interval, always kept in milliseconds.
 */
package cpdt.client.remote.cache;

public class CacheStoreConfig {

	private String name;
	private long freshenIntervalMillis;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getFreshenIntervalMillis() {
		return freshenIntervalMillis;
	}

	public void setFreshenIntervalMillis(int freshenIntervalMillis) {
		this.freshenIntervalMillis = freshenIntervalMillis;
	}

	public void setFreshenIntervalMins(int minutes) {
		// Multiplies in long, so 2 minutes gives 120000 without int overflow.
		freshenIntervalMillis = minutes * 60L * 1000L;
	}
}
