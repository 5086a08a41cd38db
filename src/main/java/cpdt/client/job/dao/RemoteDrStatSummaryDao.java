package cpdt.client.job.dao;

import cpdt.domain.common.JobId;
import cpdt.domain.job.DrStatSummary;

/**
 * Server-side delivery request counts by status for one job. The active summary leaves out the
 * statuses listed on it. The full summary can add sub-job statistics.
 */
public interface RemoteDrStatSummaryDao
{
    /**
     * getActiveJobSummary - Generate a summary of delivery requests within the scope of the job, aggregating counts by
     * status, but excluding delivery requests with COMMITTED, DISPATCHED, RECONCILED or CANCELED status
     * 
     * @param jobId
     * @return DrStatSummary
     */
    DrStatSummary getActiveJobSummary(JobId jobId);

    /**
     * get the job summary for the given job
     * 
     * @param jobId
     * @return DrStatSummary
     */
    DrStatSummary getJobSummary(JobId jobId, boolean forceServerCall);
}
