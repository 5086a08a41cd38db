/*
 * The fixed set of client notification kinds. Each constant returns its own string as the message
 * id, so it can be passed wherever a MessageIdentifier is expected, such as a ClientNotification.
 */
package cpdt.client.notification;

import cpdt.util.MessageIdentifier;

public enum ClientNotificationType implements MessageIdentifier {

    ENABLED_DURING_OFFLINE("EnabledDuringOffline"),

    DISABLED_DURING_OFFLINE("DisabledDuringOffline"),

    STORAGE_STATE_CHANGED("StorageStateChanged"),

    LOGIN_SUCCESSFUL("LoginSuccessful"),

    REFILL_LOCAL_BARCODE("RefillLocalBarcode"),

    LOCAL_MODE_CHANGE("LocalModeChange"),

    EXECUTE_RECON("reconExec");

    private String id;

    ClientNotificationType(String id) {
        this.id = id;
    }

    public String getMessageId() {
        return this.id;
    }
}
