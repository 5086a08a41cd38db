/*
 * Source of the list of third-party vendors.
 */
package cpdt.client.thirdpartyvendor.dao;

import cpdt.domain.common.ThirdPartyVendor;

import java.util.List;

public interface ThirdPartyVendorDao {

	List<ThirdPartyVendor> getThirdPartyVendors();

}
