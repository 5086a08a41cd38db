package cpdt.client.product.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.product.ProductDetails;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * Remote ship product details access service.
 */
@Path("/productdetails/{product}")
public interface ProductDetailsShipRemoteService extends BaseShipRemoteService {

	/**
	 * @param product
	 *            The product id.
	 * @return {@link ProductDetails}.
	 */
	@GET
	@Produces("application/vnd.cpc.ship-v1+xml")
	ProductDetails getProductDetails(@PathParam("product") String product,
			@QueryParam("mailedByCust") String mailedByCust);

	/**
	 * @param product
	 *            The product id.
	 * @param country
	 *            The country code.
	 * @return {@link ProductDetails}.
	 */
	@Path("/{country}")
	@GET
	@Produces("application/vnd.cpc.ship-v1+xml")
	ProductDetails getProductDetails(@PathParam("product") String product,
			@PathParam("country") String country, @QueryParam("mailedByCust") String mailedByCust);

	/**
	 * @param product
	 *            The product id.
	 * @param country
	 *            The country code.
	 * @param contract
	 *            The contract id.
	 * @return {@link ProductDetails}.
	 */
	@Path("/{country}/{contract}")
	@GET
	@Produces("application/vnd.cpc.ship-v1+xml")
	ProductDetails getProductDetails(@PathParam("product") String product,
			@PathParam("country") String country,
			@PathParam("contract") String contract, @QueryParam("mailedByCust") String mailedByCust);

}
