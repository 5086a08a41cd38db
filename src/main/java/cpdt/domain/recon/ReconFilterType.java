package cpdt.domain.recon;

/**
 * How a reconciliation set is filtered; the constant's name is sent as a path segment.
 */
public enum ReconFilterType {
    EXCLUDE_ITEM,
    INCLUDE_ONLY_PRODUCT
}
