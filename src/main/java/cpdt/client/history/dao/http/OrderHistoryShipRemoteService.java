/*
 * JAX-RS client interface that lists order numbers with a GET, all criteria as path segments:
 * customer, workgroup, category group, formatted from and to dates, and moboCustomerId.
 */
package cpdt.client.history.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/{customer}/{workgroup}/{catgroup}/order/{fromdate}/{todate}/{moboCustomerId}")
public interface OrderHistoryShipRemoteService extends BaseShipRemoteService {

  /**
   * HttpOrderHistoryDao.findOrders calls this only for the two shipping category groups.
   */
  @GET
  @Produces("application/vnd.cpc.ship-v1+xml")
  public Collection<String> findOrders(@PathParam("customer") String customer,
                                       @PathParam("workgroup") String workgroup,
                                       @PathParam("catgroup") String catgroup,
                                       @PathParam("fromdate") String fromDate,
                                       @PathParam("todate") String toDate,
                                       @PathParam("moboCustomerId") String moboCustomerId);
}
