/*
 * Exposes postal code locations, zip codes and zones by handing every call straight to the
 * injected DAO, with no caching or transformation of its own. It also takes part in prefetching:
 * when the category group changes, it requests the FSA and postal code locations once.
 */
package cpdt.client.fsa.service.impl;

import cpdt.client.fsa.dao.PostalCodeLocationDao;
import cpdt.client.util.Prefetchable;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.PostalCodeLocation;
import cpdt.domain.common.PostalCodeLocationSource;
import cpdt.domain.common.PostalCodeZone;

import java.util.List;
import java.util.Map;

public class PostalCodeLocationSourceImpl implements PostalCodeLocationSource, Prefetchable {

    private final PostalCodeLocationDao postalCodeLocationDao;

    public PostalCodeLocationSourceImpl(PostalCodeLocationDao postalCodeLocationDao) {
        this.postalCodeLocationDao = postalCodeLocationDao;
    }

    public List<PostalCodeLocation> getFSAAndPostalCodesLocations() {
        return postalCodeLocationDao.getFSAAndPostalCodesLocations();
    }

    public Map<PostalCode, List<PostalCodeLocation>> getPostalCodeToLocationMap() {
        return postalCodeLocationDao.getPostalCodeToLocationMap();
    }

    public List<String> getZipCodes() {
        return postalCodeLocationDao.getZipCodes();
    }

    public List<PostalCodeZone> getPostalCodeZones() {
        return postalCodeLocationDao.getPostalCodeZones();
    }

    public Map<PostalCode, List<PostalCodeZone>> getPostalCodeZoneMap() {
        return postalCodeLocationDao.getPostalCodeZoneMap();
    }

    /**
     * Only ON_CATEGORY_GROUP_CHANGED triggers work, and every other event is ignored. The fetched
     * list is discarded, so the call matters only for whatever the DAO does while fetching.
     */
    public void prefetch(FetchedOnEvent onEvent) {
        if (FetchedOnEvent.ON_CATEGORY_GROUP_CHANGED == onEvent) {
            getFSAAndPostalCodesLocations();
        }
    }
}
