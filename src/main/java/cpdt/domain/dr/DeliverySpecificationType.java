package cpdt.domain.dr;

public enum DeliverySpecificationType {
    SERP
}
