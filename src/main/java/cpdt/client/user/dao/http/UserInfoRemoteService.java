/*
 * JAX-RS client contract for /userinfo. A GET reads the current user's info, and POST and PUT on
 * /userinfo/{workgroup} create or update it, sending the user id as a userid header.
 */
package cpdt.client.user.dao.http;

import cpdt.client.remote.service.BaseDopRemoteService;
import cpdt.domain.common.UserInfo;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/userinfo")
public interface UserInfoRemoteService extends BaseDopRemoteService {

	@GET
	@Produces("application/vnd.cpc.dop-v1+xml")
	UserInfo getUserInfo();

	@POST
	@Path("/{workgroup}")
	@Consumes("application/vnd.cpc.dop-v1+xml")
	@Produces("application/vnd.cpc.dop-v1+xml")
	void create(@PathParam("workgroup") String workgroup, @HeaderParam("userid") String userId, UserInfo userInfo);

	/**
	 * Unlike create, update also takes the active customer as the mailedByCust query parameter.
	 * HttpUserInfoDao calls this method with a body built from the user and workgroup ids.
	 */
	@PUT
	@Path("/{workgroup}")
	@Consumes("application/vnd.cpc.dop-v1+xml")
	@Produces("application/vnd.cpc.dop-v1+xml")
	void update(@PathParam("workgroup") String workgroup, @HeaderParam("userid") String userId, @QueryParam("mailedByCust") String mailedByCust, UserInfo userInfo);
}
