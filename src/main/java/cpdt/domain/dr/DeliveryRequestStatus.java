/*
 * Enumerates the lifecycle states of a delivery request, each carrying a lower-case code, and
 * groups them into two fixed sets used for print and edit checks.
 */
package cpdt.domain.dr;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * toString() gives the lower-case code stored in delivery_request.status_cd and compared with
 * literals in the SQL.
 */
public enum DeliveryRequestStatus {
    NEW("new"),
    DRAFT("draft"),
    ACCEPTED("accepted"),
    REJECTED("rejected"),
    SUBMITTABLE("submittable"),
    SUBMITTED("submitted"),
    PRINTED("printed"),
    PROCESSED("processed"),
    RECONCILED("reconciled"),
    UNRECONCILABLE("unreconcilable"),
    VOIDED("voided");

    /**
     * Wrapped unmodifiable so shared callers cannot alter it; NEW, DRAFT, ACCEPTED, REJECTED,
     * SUBMITTABLE and SUBMITTED are the states absent from it.
     */
    public static final Set<DeliveryRequestStatus> PRINT_INVALID_STATUS = Collections.unmodifiableSet(
            EnumSet.of(PRINTED, PROCESSED, RECONCILED, UNRECONCILABLE, VOIDED));

    public static final Set<DeliveryRequestStatus> EDITABLE_STATUS = Collections.unmodifiableSet(
            EnumSet.of(DRAFT, ACCEPTED, REJECTED, SUBMITTED));

    private final String code;

    private DeliveryRequestStatus(String code) {
        this.code = code;
    }

    /**
     * Null for a null or unknown code.
     */
    public static DeliveryRequestStatus getDeliveryRequestStatus(String code) {
        // Linear scan using equalsIgnoreCase, so "Printed" and "PRINTED" both map to PRINTED; a
        // null code matches nothing because equalsIgnoreCase(null) returns false.
        for (DeliveryRequestStatus status : values()) {
            if (status.code.equalsIgnoreCase(code)) {
                return status;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return code;
    }
}
