/*
 * Serves the full list of third-party vendors by delegating to the injected DAO, which must be set
 * through the setter before use. Looking up a single vendor by id or by code always throws
 * UnsupportedOperationException.
 */
package cpdt.client.thirdpartyvendor.service.impl;

import cpdt.client.thirdpartyvendor.dao.ThirdPartyVendorDao;
import cpdt.client.util.Prefetchable;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.ThirdPartyVendor;
import cpdt.domain.common.ThirdPartyVendorService;

import java.util.List;

public class ThirdPartyVendorServiceImpl implements ThirdPartyVendorService, Prefetchable {
	private ThirdPartyVendorDao thirdPartyVendorDao;
	
	public ThirdPartyVendor getThirdPartyVendor(CustomerId thirdPartyVendorId) {
		throw new UnsupportedOperationException("not supported on the desktop");
	}
	
	public ThirdPartyVendor getThirdPartyVendor(String thirdPartyVendorCode) {
		throw new UnsupportedOperationException("not supported on the desktop");
	}
		
	public List<ThirdPartyVendor> getThirdPartyVendors() {
		return thirdPartyVendorDao.getThirdPartyVendors();
	}
	
	@Override
	public void prefetch(FetchedOnEvent onEvent) {
		// Only the successful-login event triggers a load. The returned list is discarded, so the
		// call matters only for whatever effect loading has inside the DAO.
		if (FetchedOnEvent.ON_SUCCESSFUL_LOGIN == onEvent) {
			getThirdPartyVendors();
		}
	}

	/* ----- setters ------ */
	public void setThirdPartyVendorDao(ThirdPartyVendorDao thirdPartyVendorDao) {
		this.thirdPartyVendorDao = thirdPartyVendorDao;
	}
	
}
