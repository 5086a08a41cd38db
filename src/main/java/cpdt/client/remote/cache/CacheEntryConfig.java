/*
 * Tracks, for one named cache group, the last server sequence number and the time the server last
 * signalled a change, and uses them to decide whether a cached entity is stale.
 */
package cpdt.client.remote.cache;

public class CacheEntryConfig {

	private long lastServerRefreshTime;
	private long lastCacheSeqNum;
	private final String name;

	public CacheEntryConfig(String name) {
		this.name = name;
	}

	/**
	 * Both times are first clamped to timeNow; the entity needs a refresh when the server refresh
	 * time is at or after its update time, e.g. refresh 100 and update 90 give true, update 150
	 * gives false.
	 */
	public boolean needsRefresh(long lastEntityUpdateTime, long timeNow) {
		if (lastServerRefreshTime > timeNow) {
			lastServerRefreshTime = timeNow;
		}

		if (lastEntityUpdateTime > timeNow) {
			lastEntityUpdateTime = timeNow;
		}

		if (lastServerRefreshTime < lastEntityUpdateTime) {
			return false;
		}

		return ((timeNow - lastEntityUpdateTime) >= 0);
	}

	public void setSequenceNum(long sequenceNum, long timeNow) {
		// Repeating the same nonzero sequence keeps the old refresh time; zero always stamps
		// timeNow.
		if ((0 == sequenceNum || 0 == lastCacheSeqNum || sequenceNum != lastCacheSeqNum)) {
			lastCacheSeqNum = sequenceNum;
			lastServerRefreshTime = timeNow;
		}
	}

	public void setLastServerRefreshTime(long timeNow) {
		lastServerRefreshTime = timeNow;
	}

	public void initSequenceNum(long initSequenceNum) {
		lastCacheSeqNum = initSequenceNum;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "CacheEntryConfig [name=" + name + ", lastCacheSeqNum=" + lastCacheSeqNum + ", lastServerRefreshTime="
				+ lastServerRefreshTime + "]";
	}

}
