/*
 * Declares two JAX-RS GET calls under /retailoutlet: one returns every retail outlet DTO, and the
 * other returns the city names for a province given in the path.
 */
package cpdt.client.outlet.dao.http;

import cpdt.client.remote.service.BaseOutletRemoteService;
import cpdt.domain.outlet.dto.DtoRetailOutlet;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/retailoutlet")
public interface RetailOutletRemoteService extends BaseOutletRemoteService {

	/**
	 * Takes no parameters, so each call fetches the complete list.
	 */
	@GET
	@Produces("application/vnd.cpc.outlet.priv-v1+json")
	List<DtoRetailOutlet> getAllRetailOutlets();

	@Path("cities/{prov}")
	@GET
	@Produces("application/vnd.cpc.outlet.priv-v1+json")
	public List<String> getOutletCities(@PathParam("prov") String prov);

}
