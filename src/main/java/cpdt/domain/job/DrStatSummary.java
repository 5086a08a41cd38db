/*
 * Holds one count per status for a job, plus a flag saying whether the counts are complete. Each
 * count has its own getter and setter; add combines two summaries into a new one field by field,
 * so totals over several jobs can be built by chaining add calls. The completeness flag can be set
 * but has no getter here.
 */
package cpdt.domain.job;

import java.io.Serializable;

/**
 * Delivery request counts of a job, one per status.
 */
public class DrStatSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All counts start at 0 on a new summary, so a summary that has not been filled in adds
     * nothing to a total.
     */
    private int acceptedCount;
    private int draftCount;
    private int printedCount;
    private int processedCount;
    private int reconciledCount;
    private int rejectedCount;
    private int submittableCount;
    private int submittedCount;
    private int unreconcilableCount;
    /**
     * Starts false on a new summary; add keeps it true only when both sides are true.
     */
    private boolean countsComplete;

    public int getAcceptedCount() {
        return acceptedCount;
    }

    public void setAcceptedCount(int acceptedCount) {
        this.acceptedCount = acceptedCount;
    }

    public int getDraftCount() {
        return draftCount;
    }

    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    public int getPrintedCount() {
        return printedCount;
    }

    public void setPrintedCount(int printedCount) {
        this.printedCount = printedCount;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public void setProcessedCount(int processedCount) {
        this.processedCount = processedCount;
    }

    public int getReconciledCount() {
        return reconciledCount;
    }

    public void setReconciledCount(int reconciledCount) {
        this.reconciledCount = reconciledCount;
    }

    public int getRejectedCount() {
        return rejectedCount;
    }

    public void setRejectedCount(int rejectedCount) {
        this.rejectedCount = rejectedCount;
    }

    public int getSubmittableCount() {
        return submittableCount;
    }

    public void setSubmittableCount(int submittableCount) {
        this.submittableCount = submittableCount;
    }

    public int getSubmittedCount() {
        return submittedCount;
    }

    public void setSubmittedCount(int submittedCount) {
        this.submittedCount = submittedCount;
    }

    public int getUnreconcilableCount() {
        return unreconcilableCount;
    }

    public void setUnreconcilableCount(int unreconcilableCount) {
        this.unreconcilableCount = unreconcilableCount;
    }

    public void setCountsComplete(boolean countsComplete) {
        this.countsComplete = countsComplete;
    }

    /**
     * Returns a new summary holding the sum of each count of this and the other summary; it is
     * complete only when both are.
     */
    public DrStatSummary add(DrStatSummary other) {
        // A new object holds the result, so neither this summary nor the other one changes; a null
        // other fails with a NullPointerException on the next line.
        DrStatSummary sum = new DrStatSummary();
        // Plain int addition: for example accepted 3 plus accepted 4 gives 7, and a sum beyond
        // Integer.MAX_VALUE wraps to a negative number without any error.
        sum.acceptedCount = acceptedCount + other.acceptedCount;
        sum.draftCount = draftCount + other.draftCount;
        sum.printedCount = printedCount + other.printedCount;
        sum.processedCount = processedCount + other.processedCount;
        sum.reconciledCount = reconciledCount + other.reconciledCount;
        sum.rejectedCount = rejectedCount + other.rejectedCount;
        sum.submittableCount = submittableCount + other.submittableCount;
        sum.submittedCount = submittedCount + other.submittedCount;
        sum.unreconcilableCount = unreconcilableCount + other.unreconcilableCount;
        // For example, a complete summary added to an incomplete one gives false. Because a new
        // summary starts false, a running total that begins with new DrStatSummary() stays
        // incomplete unless that start is first marked complete.
        sum.countsComplete = countsComplete && other.countsComplete;
        return sum;
    }
}
