/*
 * Declares one JAX-RS GET on the outlettype path that returns every outlet type DTO as vendor
 * JSON.
 */
package cpdt.client.outlet.dao.http;

import cpdt.client.remote.service.BaseOutletRemoteService;
import cpdt.domain.outlet.dto.DtoOutletType;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("outlettype")
public interface OutletTypeRemoteService extends BaseOutletRemoteService {

	@GET
	@Produces("application/vnd.cpc.outlet.priv-v1+json")
	public List<DtoOutletType> getOutletTypes();

}
