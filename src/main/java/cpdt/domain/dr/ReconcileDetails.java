/*
 * Holds the reconciliation details of a delivery request: PO number, job name and date. All can be
 * read only and may be null.
 */
package cpdt.domain.dr;

import java.io.Serializable;
import java.util.Date;

public class ReconcileDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private String poNumber;
    private String jobName;
    private Date reconcileDate;

    public String getPoNumber() {
        return poNumber;
    }

    public String getJobName() {
        return jobName;
    }

    public Date getReconcileDate() {
        return reconcileDate;
    }
}
