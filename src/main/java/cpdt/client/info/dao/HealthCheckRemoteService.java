/*
 * JAX-RS client interface for a GET on /healthcheck that returns XML mapped to a
 * HealthCheckResult, which HttpInfoDao reads for server build details.
 */
package cpdt.client.info.dao;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.healthcheck.HealthCheckResult;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/healthcheck")
public interface HealthCheckRemoteService extends BaseDopRemoteService {

    @GET
    @Produces(MediaType.APPLICATION_XML)
    public HealthCheckResult checkHealth();

}
