/*
 * Looks up a Job by its JobId; how the lookup is done is left to implementations.
 */
package cpdt.domain.job;

import cpdt.domain.common.JobId;

public interface JobSource {
    Job getJob(JobId id);
}
