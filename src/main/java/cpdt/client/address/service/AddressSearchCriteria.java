/*
 * Collects one query string per address field for an advanced search, keyed by AddressSearchField.
 */
package cpdt.client.address.service;

import java.util.HashMap;
import java.util.Map;

public class AddressSearchCriteria {

	private Map<AddressSearchField, String> queryMap = new HashMap<AddressSearchField, String>();

	public void addFieldQuery(AddressSearchField searchField, String queryString) {
		// A second query for the same field replaces the first, since the map holds one value per
		// key.
		queryMap.put(searchField, queryString);
	}

	public Map<AddressSearchField, String> getQueryMap() {
		return queryMap;
	}

	public void setQueryMap(Map<AddressSearchField, String> queryMap) {
		this.queryMap = queryMap;
	}

}
