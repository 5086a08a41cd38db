package cpdt.client.product.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.product.Product;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * Remote product ship access.
 */
public interface ProductShipRemoteService extends BaseShipRemoteService {

    /**
     * @param category
     *            The product category.
     * @return A collection of {@link cpdt.domain.product.Product}.
     */
    @Path("/products/{category}")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    Collection<Product> getAll(@PathParam("category") String category, @QueryParam("contract") String contract,
        @QueryParam("mobo") String mobo, @QueryParam("mailedByCust") String mailedByCust);

    /**
     * @param category
     *            The product category.
     * @return A collection of {@link cpdt.domain.product.Product}.
     */
    @Path("/returnproducts/{category}")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    Collection<Product> getAllReturn(@PathParam("category") String category);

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
    @Produces("application/vnd.cpc.ship-v1+xml")
    Collection<Product> getAll(@PathParam("category") String category, @PathParam("country") String country,
        @QueryParam("contract") String contract, @QueryParam("mobo") String mobo,
        @QueryParam("includePrepaid") boolean includePrepaid, @QueryParam("mailedByCust") String mailedByCust);

    /**
     * Same path as the mail service's article lookup. Only the produced media type differs, so the
     * DAO's routing alone decides which interface is called.
     */
    @Path("/article/{articleNumber}")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    Product getPSIDByArticle(@PathParam("articleNumber") String articleNumber);

    /**
     * Fetches one product by id at /product/{prid}, with the ship media type.
     */
    @Path("/product/{prid}")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    Product getProduct(@PathParam("prid") String productId);

    /**
     * The category is a query parameter here rather than a path segment, and no contract or
     * customer is sent.
     */
    @Path("/productavailability/cccleared")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    Collection<Product> getCCClearedProduct(@QueryParam("category") String category);

}
