/*
 * JAX-RS client interface: a GET on the thirdpartyvendor path returns the vendor list in the
 * vendor-specific XML media type.
 */
package cpdt.client.thirdpartyvendor.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.common.ThirdPartyVendor;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("thirdpartyvendor")
public interface ThirdPartyVendorRemoteService extends BaseShipRemoteService {
  @GET
  @Produces("application/vnd.cpc.ship-v1+xml")
  List<ThirdPartyVendor> get();

}
