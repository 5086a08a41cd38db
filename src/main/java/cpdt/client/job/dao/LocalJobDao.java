package cpdt.client.job.dao;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.job.Job;

import java.util.List;

/**
 * Job store on the client. The listing methods take a customer id. Lookups by id or by name do
 * not.
 */
public interface LocalJobDao {

    /**
     * Persist job. If the job has no Id, one is assigned when the job is persisted. This is a local Job.
     * 
     * 
     * @param newJob
     *            job
     */
    public void create(Job newJob, boolean remoteJob);

    /**
     * Persist job changes
     * 
     * 
     * @param jobToUdate
     *            job
     */
    public void update(Job jobToUdate);

    /**
     * Delete job and all contained delivery requests
     * 
     * @param jobId
     */
    public void delete(JobId jobId);

    /**
     * Delete list of jobs using id list and all contained delivery requests
     * 
     * @param jobIds
     */
    public void deleteAll(List<JobId> jobIds);

    public Job get(JobId jobId);

    /**
     * Compact list containing all job ids
     * 
     * @return
     */
    public List<JobId> getAllIds(CustomerId customerId);

    /**
     * List of super jobs ONLY
     * 
     * @param customerId
     *            customer Id
     * @return
     */
    public List<Job> getAllJobs(CustomerId customerId);

    public Job getJobByName(String jobName);

    /**
     * Ids of the customer's jobs that count as remote. isJobRemote answers the same question for
     * one job.
     */
    public List<JobId> getRemoteJobIds(CustomerId customerId);

    /**
     * Checks whether the job is remote.
     */
    public boolean isJobRemote(JobId jobIdToLookFor);

    /**
     * update Job isLocal indicator
     * 
     * @param jobId
     */
    public void updateLocalFlagIndicator(JobId jobId);
}
