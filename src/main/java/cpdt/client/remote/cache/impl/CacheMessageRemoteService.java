package cpdt.client.remote.cache.impl;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.system.cache.Msg;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * Retrieves cache update sequence information from the server.
 */
@Path("/cachemsg")
public interface CacheMessageRemoteService extends BaseDopRemoteService {

  /**
   * Retrieves the current cache update sequence information for all workgroups.
   *
   * @return a list of {@link Msg}.
   */
  @GET
  @Produces("application/vnd.cpc.dop-v1+xml")
  List<Msg> getCacheMessage();

  /**
   * Retrieves the current cache update sequence information for a workgroup.
   *
   * @param workgroup the workgroup id to get the update sequence info for
   * @return a list of {@link Msg}.
   */
  @Path(value="/{workgroup}")
  @GET
  @Produces("application/vnd.cpc.dop-v1+xml")
  List<Msg> getCacheMessageForWorkgroup(@PathParam("workgroup") String workgroup);
}
