/*
 * Builds the client configuration from one remote call and turns the returned entries into a
 * read-only map keyed by entry id. Every lookup, including get for a single name, makes a fresh
 * remote call, because nothing is cached.
 */
package cpdt.client.config.dao.http;

import cpdt.client.config.dao.ConfigDao;
import cpdt.domain.util.Entry;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP implementation for {@link ConfigDao}
 */
public class HttpConfigDao implements ConfigDao {

	private ClientConfigRemoteService clientConfigRemoteService;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String get(String name) {
		return getAll().get(name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, String> getAll() {
		List<Entry> result = clientConfigRemoteService.getConfig();

        // A TreeMap keeps the keys sorted; when two entries share an id, the later entry's value
        // wins.
        Map<String, String> map = new TreeMap<String, String>();
        for (Entry e: result) {
            map.put(e.getId(), e.getValue());
        }

        return Collections.unmodifiableMap(map);

	}

	/**
	 * @param clientConfigRemoteService
	 *            the clientConfigRemoteService to set
	 */
	public void setClientConfigRemoteService(
			ClientConfigRemoteService clientConfigRemoteService) {
		this.clientConfigRemoteService = clientConfigRemoteService;
	}

}
