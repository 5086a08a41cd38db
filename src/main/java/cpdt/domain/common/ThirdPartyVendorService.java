/*
 * Looks up one vendor by customer id or by code, or lists all vendors.
 */
package cpdt.domain.common;

import java.util.List;

public interface ThirdPartyVendorService {

    ThirdPartyVendor getThirdPartyVendor(CustomerId thirdPartyVendorId);

    ThirdPartyVendor getThirdPartyVendor(String thirdPartyVendorCode);

    List<ThirdPartyVendor> getThirdPartyVendors();
}
