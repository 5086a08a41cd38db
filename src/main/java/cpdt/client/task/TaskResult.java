package cpdt.client.task;

import java.io.Serializable;

/**
 * Outcome of a task: record counts, a status and the path of the file holding rejected rows.
 * Printing tasks also use an instance as the monitor that waiters block on.
 */
public class TaskResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int totalCount;
    private int successCount;
    private int successCount2;
    private int failCount;
    private String status;
    private String errorFilePath;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /**
     * A second success count, for tasks whose successes come in two kinds.
     */
    public int getSuccessCount2() {
        return successCount2;
    }

    public void setSuccessCount2(int successCount2) {
        this.successCount2 = successCount2;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorFilePath() {
        return errorFilePath;
    }

    public void setErrorFilePath(String errorFilePath) {
        this.errorFilePath = errorFilePath;
    }
}
