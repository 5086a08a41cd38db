/*
 * JAX-RS client contract for reading one distribution article's details over HTTP.
 */
package cpdt.client.product.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.product.DistArticleDetail;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * RESTful distribution article service.
 */
@Path("/distarticledetail/{article}")
public interface DistArticleDetailRemoteService extends BaseShipRemoteService {

	/**
	 * A GET to /distarticledetail/{article}, with articleId filling the path segment, answered in
	 * the vendor XML media type.
	 */
	@GET
	@Produces("application/vnd.cpc.ship-v1+xml")
	public DistArticleDetail getDistArticleDetail(
			@PathParam("article") String articleId);

}
