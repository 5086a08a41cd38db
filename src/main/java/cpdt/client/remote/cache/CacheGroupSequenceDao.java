/*
 * Reads all stored cache-group sequence numbers by name, and stores one.
 */
package cpdt.client.remote.cache;

import java.util.Map;

public interface CacheGroupSequenceDao {

	public Map<String, Long> getSequences();

	public void updateSequence(String cacheGroup, Long sequence);
}
