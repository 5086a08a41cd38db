package cpdt.domain.common;

/**
 * Which label the customer supplies on an item.
 */
public enum CustomerLabelType {
    NO_LABEL,
    FULL_LABEL_292
}
