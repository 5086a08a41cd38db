/*
 * Callback that receives one client notification.
 */
package cpdt.client.notification;

import java.util.EventListener;

public interface ClientNotificationListener extends EventListener {

    void handleNotification(ClientNotification notification);

}
