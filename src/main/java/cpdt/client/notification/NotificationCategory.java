package cpdt.client.notification;

/**
 * Sent with each notification so listeners can link it to the right UI component.
 */
public enum NotificationCategory {
    DRSAVE, // DR save action notifications
    DRPRINT, // DR print action notifications
    RECONCILE, // Reconcile notifications
    PREFERENCE, // Preference changes notifications
    SYSTEM, // System notifications
    ADDRSAVE, ADDRESS_LOCATION_CHANGE, ADDRESS_LOCAL_OFFLINE, DR_LOCAL_OFFLINE, DR_OPEN_OFFLINE, STORAGE_STATE_CHANGE, LOGIN, SHARE_REQUEST, LOCAL_BARCODE, RECONCHECK
}
