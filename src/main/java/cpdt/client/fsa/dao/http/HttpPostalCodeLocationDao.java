/*
 * Fetches postal code locations, zones and zip codes from remote ship or mail services and groups
 * locations and zones by postal code. Locations go through a Guava cache keyed SHIP or MAIL,
 * chosen from the client state's category group code, so each backend's list is fetched once and
 * reused until it expires. Zones and zip codes are always read from the ship service, uncached.
 * Both map builders order each postal code's entries by last valid date, earliest first.
 */
package cpdt.client.fsa.dao.http;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import cpdt.client.fsa.dao.PostalCodeLocationDao;
import cpdt.client.state.ClientState;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.PostalCodeLocation;
import cpdt.domain.common.PostalCodeZone;
import cpdt.domain.shipping.ShippingConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpPostalCodeLocationDao implements PostalCodeLocationDao {
	private final Logger logger = LoggerFactory.getLogger(HttpPostalCodeLocationDao.class);
	private ClientState clientState;

	private PostalCodeShipRemoteService postalcodeShipRemoteService;
	private PostalCodeMailRemoteService postalcodeMailRemoteService;

	/**
	 * Only the keys SHIP and MAIL are ever requested, so a maximum size of two holds both. An
	 * entry expires three hours after loading, and the next get reloads it remotely.
	 */
	private final LoadingCache<String, List<PostalCodeLocation>> loadingCache =
			CacheBuilder.newBuilder()
	                	  .expireAfterWrite(3, TimeUnit.HOURS)
	                	  .maximumSize(2)
	                	  .build(new CacheLoader<String, List<PostalCodeLocation>>() {
	                		  @Override
	                		  public List<PostalCodeLocation> load(String key) throws Exception {
								// Any key other than SHIP, MAIL included, loads from the mail
								// service.
								if("SHIP".equals(key)) {
	                			   return postalcodeShipRemoteService.getLocations();
	                		   }
	                		   return postalcodeMailRemoteService.getLocations();
	                		   
	                	  }
	                });

	@Override
	public List<PostalCodeLocation> getFSAAndPostalCodesLocations() {
		try {
			// Both shipping category groups share the SHIP cache entry, and any other code uses
			// MAIL.
			if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())
					|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
				return loadingCache.get("SHIP");
			} else {
				return loadingCache.get("MAIL");
			}
		} catch (ExecutionException e) {
			// A checked loader failure arrives wrapped in ExecutionException and is rethrown
			// unchecked, while Guava's unchecked wrapper passes straight through.
			throw new RuntimeException(e);
		}
	}

	@Override
	public Map<PostalCode, List<PostalCodeLocation>> getPostalCodeToLocationMap() {
		Map<PostalCode, List<PostalCodeLocation>> map = new HashMap<>();

		for (final PostalCodeLocation entry : getFSAAndPostalCodesLocations()) {
			// HashMap grouping, so PostalCode's equals and hashCode decide which entries share a
			// list.
			List<PostalCodeLocation> locations = map.get(entry.getPostalCode());
			int i = 0;
            if (locations == null) {
                locations = new ArrayList<>();
                locations.add(entry);
                map.put(entry.getPostalCode(), locations);
            } else {
                // Insertion step: skip entries with an earlier last valid date so the list stays
                // ascending, logging once per skip. An equal date stops the scan, placing the new
                // entry ahead of existing ones with that date. Example: dates 1, 5, 3 arrive; 5
                // passes 1 and lands at index 1, then 3 passes 1, stops at 5, and the list becomes
                // 1, 3, 5.
                while (i < locations.size() && entry.getLastValidDate().after(locations.get(i).getLastValidDate())) {
                    logger.info("Sorting the FSA/Postal code for multiple entries");
                    i++;
                }
                locations.add(i, entry);
            }
		}

		return map;
	}

	@Override
	public List<PostalCodeZone> getPostalCodeZones() {
		// Read from the ship service on every call, whatever the category group, with no caching.
		return postalcodeShipRemoteService.getZones();
	}

	@Override
	public Map<PostalCode, List<PostalCodeZone>> getPostalCodeZoneMap() {
		Map<PostalCode, List<PostalCodeZone>> map = new HashMap<>();

		// Same grouping and date ordering as getPostalCodeToLocationMap, applied to zones.
		for (final PostalCodeZone entry : getPostalCodeZones()) {
			List<PostalCodeZone> locations = map.get(entry.getPostalCode());
			int i = 0;
			if (locations == null) {
				locations = new ArrayList<>();
				locations.add(entry);
				map.put(entry.getPostalCode(), locations);
			} else {
				while (i < locations.size() && entry.getLastValidDate().after(locations.get(i).getLastValidDate())) {
					logger.info("Sorting the FSA/Postal code for multiple entries");
					i++;
				}
				locations.add(i, entry);
			}
		}

		return map;
	}
	
	@Override
	public List<String> getZipCodes() {
		// Also ship-only and uncached.
		return postalcodeShipRemoteService.getZipCodes();
	}
	
	/**
	 * Must be set before getFSAAndPostalCodesLocations, which reads the category group from it.
	 */
	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setPostalcodeShipRemoteService(PostalCodeShipRemoteService postalcodeShipRemoteService) {
		this.postalcodeShipRemoteService = postalcodeShipRemoteService;
	}
	
	public void setPostalcodeMailRemoteService(PostalCodeMailRemoteService postalcodeMailRemoteService) {
		this.postalcodeMailRemoteService = postalcodeMailRemoteService;
	}
}
