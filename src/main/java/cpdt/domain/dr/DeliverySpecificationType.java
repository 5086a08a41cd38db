package cpdt.domain.dr;

/**
 * Kind of a delivery specification: DELIVERY for the pieces the user enters, SERP for those that
 * are not entered by the user (copies and validation skip them).
 */
public enum DeliverySpecificationType {
    DELIVERY,
    SERP
}
