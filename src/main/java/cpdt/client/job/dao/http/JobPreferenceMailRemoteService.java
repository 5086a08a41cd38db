/*
 * Declares the HTTP contract for reading and replacing a job's preference set on the mail service,
 * using the versioned mail XML media type.
 */
package cpdt.client.job.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.preference.PreferenceSet;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * Unlike the job resources, this path has no category group segment; the job value sits directly
 * after the workgroup.
 */
@Path("/{customer}/{workgroup}/{job}/preferences")
public interface JobPreferenceMailRemoteService extends BaseMailRemoteService {

	@GET
    @Produces("application/vnd.cpc.mail-v1+xml")
    public PreferenceSet get(@PathParam("customer") String moboCustomer, @PathParam("workgroup") String workgroup, @PathParam("job") String job);
	
	@PUT
    @Consumes("application/vnd.cpc.mail-v1+xml")
    @Produces("application/vnd.cpc.mail-v1+xml")
    public void update(@PathParam("customer") String moboCustomer, @PathParam("workgroup") String workgroup, @PathParam("job") String job, PreferenceSet prefs); 
}
