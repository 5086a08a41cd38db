package cpdt.client.remote.async;

import cpdt.client.remote.service.BaseMailRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * The paths resolve to /asynctask/{taskid}/status and /asynctask/{taskid}/result. AsyncHelper
 * unmarshals the status into PollInfo, and the result too unless turned off.
 */
@Path("/asynctask")
public interface AsyncTaskMailRemoteService extends BaseMailRemoteService {

	/**
	 *
	 * @param taskId task id from remote service
	 * @return serialized result or serialized error
	 */
	@Path("/{taskid}/result")
	@GET
	@Produces("application/vnd.cpc.mail-v1+text")
	public String getTaskResult(@PathParam("taskid") String taskId);

	/**
	 *
	 * @param taskId task id from remote service
	 * @return serialized task status
	 */
	@Path("/{taskid}/status")
	@GET
	@Produces("application/vnd.cpc.mail-v1+text")
	public String getTaskStatus(@PathParam("taskid") String taskId);


}
