/*
 * Hands one client notification on to the listeners.
 */
package cpdt.client.notification;

public interface NotificationService {

    void notifyListeners(ClientNotification notification);

}
