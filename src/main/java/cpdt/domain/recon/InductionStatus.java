package cpdt.domain.recon;

public enum InductionStatus {
    OPEN,
    PREVIEWABLE,
    PRINTABLE,
    FAILED,
    REJECTED;

    /**
     * True for the states an induction set reaches once the server has processed its
     * transmission.
     */
    public static boolean isTransmitted(InductionStatus status) {
        return status == PRINTABLE || status == FAILED || status == REJECTED;
    }
}
