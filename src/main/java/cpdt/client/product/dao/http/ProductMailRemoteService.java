package cpdt.client.product.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.product.Product;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * Remote mail product access.
 */
public interface ProductMailRemoteService extends BaseMailRemoteService {

	/**
	 * @param category
	 *            The product category.
	 * @return A collection of {@link cpdt.domain.product.Product}.
	 */
	@Path("/products/{category}")
	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")
	Collection<Product> getAll(@PathParam("category") String category,
			@QueryParam("contract") String contract,
			@QueryParam("mobo") String mobo,
			@QueryParam("mailedByCust") String mailedByCust);

	/**
	 * @param category
	 *            The product category.
	 * @param country
	 *            The country code.
	 * @param contract
	 *            The contract identifier.
	 * @param includePrepaid
	 *            Whether to include prepaid.
	 * @return A collection of {@link cpdt.domain.product.Product}.
	 */
	@Path("/products/{category}/{country}")
	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")
	Collection<Product> getAll(@PathParam("category") String category,
			@PathParam("country") String country,
			@QueryParam("contract") String contract,
			@QueryParam("mobo") String mobo,
			@QueryParam("includePrepaid") boolean includePrepaid,
			@QueryParam("mailedByCust") String mailedByCust);

	/**
	 * Looks up a single product by article number, which is taken as a path segment.
	 */
	@Path("/article/{articleNumber}")
	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")
	Product getPSIDByArticle(@PathParam("articleNumber") String articleNumber);

	/**
	 * Fetches one product by its id at /product/{prid}.
	 */
	@Path("/product/{prid}")
	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")
	Product getProduct(@PathParam("prid") String productId);

	/**
	 * Unlike the listing calls, the category here is a query parameter, and no contract or
	 * customer is sent.
	 */
	@Path("/productavailability/cccleared")
	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")
	Collection<Product> getCCClearedProduct(@QueryParam("category") String category);

}
