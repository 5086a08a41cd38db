/*
 * Registers and unregisters listeners for client notifications.
 */
package cpdt.client.notification;

public interface NotificationSenderService {

    void addNotificationListener(ClientNotificationListener listener);

    void removeNotificationListener(ClientNotificationListener listener);

}
