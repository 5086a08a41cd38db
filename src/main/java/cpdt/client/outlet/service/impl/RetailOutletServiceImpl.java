/*
 * Answers retail-outlet lookups from four in-memory HashMaps: by normalized id, by FSA, by full
 * postal code, and by province and then upper-cased city. buildMaps reloads all four from the DAO
 * once an hour has passed since the last build. getOutlet and getOutlets call buildMaps first, so
 * they read maps built less than an hour earlier. getCitiesWithOutlets skips the maps and asks the
 * DAO directly.
 */
package cpdt.client.outlet.service.impl;

import cpdt.client.outlet.dao.RetailOutletDao;
import cpdt.client.outlet.service.RetailOutletService;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.RegionCode;
import cpdt.domain.common.RetailOutlet;
import cpdt.domain.geography.Region;
import cpdt.domain.outlet.OutletFilter;
import cpdt.domain.outlet.RetailOutletSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * Implementation of RetailOutletService that keeps all retail outlets in
 * lookup maps, rebuilt from the DAO at most once per hour.
 */
public class RetailOutletServiceImpl implements RetailOutletService, RetailOutletSource {

	/**
	 * In milliseconds: 1000 * 60 * 60 = 3,600,000. This fits in int arithmetic before it is
	 * widened to long.
	 */
	private final static long MAX_KEEP_MAPS_DURATION = 1000 * 60 * 60; // 1 hour.

	private final RetailOutletDao retailOutletDao;

	/**
	 * Keys pass through RetailOutlet.normalizeID both when the map is built and when it is looked
	 * up, so the two sides must normalize the same way.
	 */
	private Map<OutletId, RetailOutlet> idToOutletMap;
	/**
	 * Keyed by the FSA string from PostalCode.getFsa(). Consulted when the filter's postal code
	 * has no LDU.
	 */
	private Map<String, List<RetailOutlet>> fsaToOutletsMap;
	private Map<PostalCode, List<RetailOutlet>> postalCodeToOutletsMap;
	/**
	 * City keys are upper-cased both when the map is built and when it is searched, so a city
	 * typed in any letter case finds the same list.
	 */
	private Map<RegionCode, Map<String, List<RetailOutlet>>> provinceToCityToOutletsMap;

	/**
	 * Starts at 0, so the first buildMaps call always loads, because any current time is past 0
	 * plus one hour.
	 */
	private long lastBuildMapsTime;

	public RetailOutletServiceImpl(final RetailOutletDao retailOutletDao) {
		this.retailOutletDao = retailOutletDao;

		// The maps are created once here; a rebuild clears and refills them rather than replacing
		// them.
		idToOutletMap = new HashMap<OutletId, RetailOutlet>();
		fsaToOutletsMap = new HashMap<String, List<RetailOutlet>>();
		postalCodeToOutletsMap = new HashMap<PostalCode, List<RetailOutlet>>();
		provinceToCityToOutletsMap = new HashMap<RegionCode, Map<String, List<RetailOutlet>>>();
	}

	@Override
	public RetailOutlet getOutlet(final OutletId outletId) {
		buildMaps();
		// Normalizes the id the same way buildMaps does, so the key matches.
		final RetailOutlet outlet = idToOutletMap.get(RetailOutlet.normalizeID(outletId));
		// An unknown id throws EmptyResultDataAccessException(1) instead of returning null.
		if (outlet == null) {
			/*
			 * If no entry is found, throw an exception to satisfy contract
			 */
			throw new EmptyResultDataAccessException(1);
		}
		return outlet;
	}

	@Override
	public List<RetailOutlet> getOutlets(final OutletFilter filter) {
		buildMaps();
		final List<RetailOutlet> matches = new ArrayList<RetailOutlet>();

		/*
		 * Select by postal code first.
		 */
		String postalCodeStr = null;
		// A postal code that trims to empty counts as absent, and selection falls through to
		// province and city.
		if (filter.getPostalCode() != null) {
			postalCodeStr = StringUtils.trimToNull(filter.getPostalCode().toString());
		}
		if (postalCodeStr != null) {
			final PostalCode postalCode = new PostalCode(postalCodeStr);
			// With an LDU only the exact postal code matches; without one, every outlet that
			// shares the FSA matches.
			if (postalCode.hasLdu()) {
				final List<RetailOutlet> outlets = postalCodeToOutletsMap.get(postalCode);
				if (outlets != null) {
					matches.addAll(outlets);
				}
			} else {
				final List<RetailOutlet> outlets = fsaToOutletsMap.get(postalCode.getFsa());
				if (outlets != null) {
					matches.addAll(outlets);
				}
			}
			// Once a postal code is given, province and city are ignored, even when nothing
			// matched.
			return matches;
		}

		/*
		 * Select by province and city next
		 */
		final RegionCode prov = filter.getProvinceCode();
		// Both province and city are required; a filter with only one of them gets an empty list.
		final String city = StringUtils.upperCase(StringUtils.trimToNull(filter.getCity()));
		if (prov != null && city != null) {
			final Map<String, List<RetailOutlet>> cityToOutlets = provinceToCityToOutletsMap.get(prov);
			if (cityToOutlets != null) {
				final List<RetailOutlet> outlets = cityToOutlets.get(city);
				if (outlets != null) {
					matches.addAll(outlets);
				}
			}
			return matches;
		}

		/*
		 * Otherwise, return the empty list
		 */
		return matches;
	}

	/**
	 * Rebuilds only when a full hour has passed. For example, with the last build at 0 ms, a call
	 * at 3,600,000 ms reloads and a call at 3,599,999 ms does not.
	 */
	private void buildMaps() {
		final long currentTime = System.currentTimeMillis();

		if (currentTime < lastBuildMapsTime + MAX_KEEP_MAPS_DURATION) {
			return;
		}

		// The outlets are fetched before the maps are cleared, so if the DAO call throws, the old
		// maps and the old timestamp remain.
		final List<RetailOutlet> allOutlets = retailOutletDao.getOutlets();

		idToOutletMap.clear();
		fsaToOutletsMap.clear();
		postalCodeToOutletsMap.clear();
		provinceToCityToOutletsMap.clear();

		for (final RetailOutlet outlet : allOutlets) {
			/*
			 * idToOutletMap
			 */
			idToOutletMap.put(RetailOutlet.normalizeID(outlet.getCode()), outlet);

			/*
			 * fsaToOutletsMap and postalCodeToOutletsMap
			 */
			final MailingAddress mailingAddress = outlet.getMailingAddress();
			// The same PostalCode value feeds both the FSA key and the full-code key.
			final PostalCode pc = new PostalCode(mailingAddress.getPostalZipCode());

			final String fsa = pc.getFsa();
			List<RetailOutlet> fsaOutlets = fsaToOutletsMap.get(fsa);
			if (fsaOutlets == null) {
				fsaOutlets = new ArrayList<RetailOutlet>();
				fsaToOutletsMap.put(fsa, fsaOutlets);
			}
			fsaOutlets.add(outlet);

			List<RetailOutlet> pcOutlets = postalCodeToOutletsMap.get(pc);
			if (pcOutlets == null) {
				pcOutlets = new ArrayList<RetailOutlet>();
				postalCodeToOutletsMap.put(pc, pcOutlets);
			}
			pcOutlets.add(outlet);

			/*
			 * provinceToCityToOutletsMap
			 */
			final RegionCode prov = new RegionCode(mailingAddress.getProvState());
			// Upper-cased to match the upper-cased filter city in getOutlets.
			final String city = StringUtils.upperCase(mailingAddress.getCity());
			Map<String, List<RetailOutlet>> cityToOutlets = provinceToCityToOutletsMap.get(prov);
			if (cityToOutlets == null) {
				cityToOutlets = new HashMap<String, List<RetailOutlet>>();
				provinceToCityToOutletsMap.put(prov, cityToOutlets);
			}
			List<RetailOutlet> cityOutlets = cityToOutlets.get(city);
			if (cityOutlets == null) {
				cityOutlets = new ArrayList<RetailOutlet>();
				cityToOutlets.put(city, cityOutlets);
			}
			cityOutlets.add(outlet);
		}

		// Set only after the loop completes, so a failure partway through leaves the old timestamp
		// and the next call retries the load.
		lastBuildMapsTime = currentTime;
	}

	@Override
	public List<String> getCitiesWithOutlets(Region province) {
		// Calls the DAO every time and never uses the cached maps.
		return this.retailOutletDao.getCitiesWithOutlets(province.getCode().toString());
	}

}
