/*
 * Maps metric publishing onto an HTTP POST to the metric path, with the client id as the regid
 * query parameter and the metrics array as a vendor XML body.
 */
package cpdt.client.metrics.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.util.Metric;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("metric")
public interface MetricRemoteService extends BaseDopRemoteService {

    @POST
    @Produces("application/vnd.cpc.dop-v1+xml")
    @Consumes("application/vnd.cpc.dop-v1+xml")
    void publish(@QueryParam(value = "regid") String clientId, Metric[] metrics);

}
