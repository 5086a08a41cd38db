package cpdt.domain.common;

/**
 * Kind of item being sent; name() is what the server receives (e.g. in /country/{itemType}).
 */
public enum ItemType {
    USER_SUPPLIED,
    CPC_PREPAID
}
