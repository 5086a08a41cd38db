/*
 * Declares one JAX-RS call that fetches a job's destination product scopes from
 * /deliveryrequestscope/{job} by PUT. It sends a String body and reads back a Set of ProductScope,
 * both as ship-v1 XML.
 */
package cpdt.client.dr.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.product.ProductScope;

import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path(value = "/deliveryrequestscope/{job}")
public interface DeliveryRequestProductScopeRemoteService extends BaseShipRemoteService {

  @PUT
  @Produces("application/vnd.cpc.ship-v1+xml")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  public Set<ProductScope> getDestinationProductScopes(@PathParam("job") String job, String unusedString);
}
