package cpdt.client.job.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.JobId;
import cpdt.domain.job.DrStatSummary;
import cpdt.domain.job.Job;
import cpdt.domain.job.JobSource;
import cpdt.domain.job.JobSummary;
import cpdt.domain.preference.PreferenceSet;

import java.util.List;
import java.util.Map;

/**
 * Job access for the client, combining the local embedded db with the server; implementations
 * decide which side each call reaches.
 */
public interface JobService extends JobSource
{
	/**
	 * just returns a new Job instance
	 * 
	 * @return new Job instance
	 */
	public Job newJob();

	/**
	 * Returns a non-null Job or throws ClientCommonException when the id is found neither locally
	 * nor on the server.
	 */
	public Job getJob(JobId id) throws ClientCommonException;

	/**
	 * gets a list of all the Jobs on the server and persists them locally.
	 * 
	 * @return non-null List of Jobs
	 */
	public List<Job> getJobs();

	/**
	 * Refreshes the job list before searching, so this may reach the server; returns null when no
	 * job is flagged as default.
	 */
	public Job getDefaultJob();

	/**
	 * 
	 * @param job
	 *            the job to create
	 * @throws ClientCommonException
	 */
	public void create(Job job) throws ClientCommonException;

	/**
	 * updates a job. The local instance of the Job is always updated; the server
	 * is updated as well if the Job is remote.
	 * 
	 * @param job
	 *            the job to update
	 * @throws ClientCommonException
	 */
	public void update(Job job) throws ClientCommonException;

	/**
	 * Deletes a job
	 * 
	 * @param id
	 * @throws ClientCommonException
	 */
	public void delete(JobId id) throws ClientCommonException;

	/**
	 * get the combined client and server DR statistics for a job
	 * 
	 * @param id
	 * @param forceServerCall
	 * @return
	 * @throws ClientCommonException
	 */
	public DrStatSummary getJobStats(JobId id, boolean forceServerCall) throws ClientCommonException;

	/**
	 * This returns the statistics derived from the records stored in the client's
	 * embedded db. The statistics consist of the count of records by drStatusCode.
	 * 
	 * @param id
	 * @return DrStatSummary
	 * @throws ClientCommonException
	 */
	public DrStatSummary getClientJobStats(JobId id) throws ClientCommonException;

	/**
	 * This returns the statistics derived from the records stored in the server
	 * db. The statistics consist of the count of records by drStatusCode.
	 * 
	 * @param id
	 * @param forceServerCall
	 * @return
	 * @throws ClientCommonException
	 */
	public DrStatSummary getServerJobStats(JobId id, boolean forceServerCall) throws ClientCommonException;

	/**
	 * Get the summaries of Jobs that have drs in an active status.
	 * 
	 * @return a Map of job summaries by JobId
	 */
	public Map<JobId, JobSummary> getActiveJobSummary();

	/**
	 * 
	 * @param mobo
	 * @return the summaries of jobs that have DRs in 'active' statuses that are for the specified mobo customer
	 */
	public Map<JobId, JobSummary> getActiveJobSummary(CustomerId mobo);

	/**
	 * Preferences are keyed by JobId alone.
	 */
	public PreferenceSet getPreference(JobId jobId);

	/**
	 * Replaces the preference set stored for the given job.
	 */
	public void updatePreference(JobId jobId, PreferenceSet preferenceSet);
}
