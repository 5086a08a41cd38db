/*
 * Holds a job's id, name and whether it is the default job; the id can only be given through the
 * constructor, while the name and the default flag have setters.
 */
package cpdt.domain.job;

import cpdt.domain.common.JobId;

import java.io.Serializable;

public class Job implements Serializable {
    private static final long serialVersionUID = 1L;

    private JobId id;
    private String name;
    private boolean defaultJob;

    /**
     * Leaves the id null, since no setter exists to fill it in later.
     */
    public Job() {
    }

    public Job(JobId id) {
        this.id = id;
    }

    public JobId getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefaultJob() {
        return defaultJob;
    }

    public void setDefaultJob(boolean defaultJob) {
        this.defaultJob = defaultJob;
    }
}
