/*
 * Holds one row of a job listing: the job's id, its name and two counts, drCount and
 * unreconDrCount. The id can be set but has no getter in this class; the name and both counts can
 * be read and written.
 */
package cpdt.domain.job;

import cpdt.domain.common.JobId;

import java.io.Serializable;

public class JobSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private JobId jobId;
    private String name;
    /**
     * The two counts are set independently, and nothing here checks that unreconDrCount stays
     * within drCount.
     */
    private int drCount;
    private int unreconDrCount;

    public void setJobId(JobId jobId) {
        this.jobId = jobId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrCount() {
        return drCount;
    }

    public void setDrCount(int drCount) {
        this.drCount = drCount;
    }

    public int getUnreconDrCount() {
        return unreconDrCount;
    }

    public void setUnreconDrCount(int unreconDrCount) {
        this.unreconDrCount = unreconDrCount;
    }
}
