/*
 * Declares, through JAX-RS annotations, the GET calls under /outlet that return outlet DTOs or
 * city names, all producing one vendor JSON media type. Every parameter is a String, so callers
 * must format dates, flags and counts as text themselves. The withHours flag is optional on three
 * calls, and JAX-RS fills it in when it is absent.
 */
package cpdt.client.outlet.dao.http;

import cpdt.client.remote.service.BaseOutletRemoteService;
import cpdt.domain.outlet.dto.DtoOutlet;

import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/outlet")
public interface OutletRemoteService extends BaseOutletRemoteService {

	/**
	 * Fetches one outlet by the id in the path. When withHours is missing from the query, JAX-RS
	 * supplies "false".
	 */
	@Path("/{id}")
	@GET
	@Produces("application/vnd.cpc.outlet.priv-v1+json")
	public DtoOutlet getOutlet(@PathParam("id") String id, @QueryParam("depositDate") String depositDate,
			@QueryParam("withHours") @DefaultValue("false") String withHours);

	@GET
	@Produces("application/vnd.cpc.outlet.priv-v1+json")
	public List<DtoOutlet> getNearestOutlets(@QueryParam("ruleId") String ruleId, @QueryParam("siteId") String siteId,
			@QueryParam("product") String product, @QueryParam("size") String size,
			@QueryParam("preptype") String prepType, @QueryParam("presort") String presort,
			@QueryParam("depositDate") String date, @QueryParam("pieces") String pieces,
			@QueryParam("containers") String containers, @QueryParam("monoSkids") String monoSkids,
			@QueryParam("province") String province, @QueryParam("city") String city,
			@QueryParam("postalCode") String postalCode, @QueryParam("behalfOf") String behalfOf,
			@QueryParam("maxDistance") String maxDistance,
			@QueryParam("includeDeliveryFacilities") @DefaultValue("false") String includeDeliveryFacilities,
			@QueryParam("withHours") @DefaultValue("true") String withHours);

	/**
	 * JAX-RS ignores the missing leading slash and resolves this path relative to /outlet, giving
	 * /outlet/site/{id}.
	 */
	@Path("site/{id}")
	@GET
	@Produces("application/vnd.cpc.outlet.priv-v1+json")
	public List<DtoOutlet> getSiteOutlets(@PathParam("id") String id, @QueryParam("depositDate") String depositDate,
			@QueryParam("product") String productId, @QueryParam("withHours") @DefaultValue("false") String withHours);

	/**
	 * Returns bare city names for the province value taken from the path.
	 */
	@Path("cities/{prov}")
	@GET
	@Produces("application/vnd.cpc.outlet.priv-v1+json")
	public List<String> getOutletCities(@PathParam("prov") String prov);
}
