/*
 * Implements NotificationService with a notifyListeners that discards every notification it
 * receives.
 */
package cpdt.client.notification.impl;

import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.NotificationService;

public class DummyNotificationService implements NotificationService {
    @Override
    public void notifyListeners(ClientNotification item) {

    }
}
