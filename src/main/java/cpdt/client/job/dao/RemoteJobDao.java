/*
 * Remote create, update, delete and lookup of jobs, plus listing the job ids for a customer; get
 * is also the EntityAccessor lookup by JobId.
 */
package cpdt.client.job.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.job.Job;

import java.util.List;

public interface RemoteJobDao extends EntityAccessor<JobId, Job> {

    public void create(Job newJob);

    public void update(Job jobToUpdate);

    public void delete(JobId jobId);

    @Override
    public Job get(JobId jobId);

    public List<JobId> getAllIds(CustomerId customerId);

}
