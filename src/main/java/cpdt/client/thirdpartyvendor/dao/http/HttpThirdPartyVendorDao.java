/*
 * Fetches the vendor list by delegating to a remote service proxy that is injected through the
 * setter. getThirdPartyVendors needs that setter called first.
 */
package cpdt.client.thirdpartyvendor.dao.http;

import cpdt.client.thirdpartyvendor.dao.ThirdPartyVendorDao;
import cpdt.domain.common.ThirdPartyVendor;

import java.util.List;

public class HttpThirdPartyVendorDao implements ThirdPartyVendorDao {
  private ThirdPartyVendorRemoteService thirdPartyVendorRemoteService;
  
  @Override
  public List<ThirdPartyVendor> getThirdPartyVendors() {
    return thirdPartyVendorRemoteService.get();
  }
  
  public void setThirdPartyVendorRemoteService(
      ThirdPartyVendorRemoteService thirdPartyVendorRemoteService) {
    this.thirdPartyVendorRemoteService = thirdPartyVendorRemoteService;
  }
}
