/*
 * JAX-RS client interface for the ship export call: customer, workgroup and category group form
 * the path, filetypes carries the comma-joined type ids, and the po numbers go in the request
 * body.
 */
package cpdt.client.history.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{customer}/{workgroup}/{catgroup}/exportorderhistory")
public interface OrderHistoryExportShipRemoteService extends BaseShipRemoteService {

  /**
   * The String result is the plain-text block response that HttpOrderHistoryDao.exportData parses.
   */
  @POST
  @Produces("application/vnd.cpc.ship-v1+text")
  @Consumes("application/vnd.cpc.ship-v1+xml")
  public String exportOrderHistory(@PathParam("customer") String customer,
                                   @PathParam("workgroup") String workgroup,
                                   @PathParam("catgroup") String catgroup,
                                   @QueryParam("filetypes") String fileTypes,
                                   List<String> poNumbers);
}
