/*
 * Groups the client, mobo and mailed-by notification e-mails; each getter creates its holder once
 * and returns that same instance afterwards. Callers therefore always get a non-null holder and
 * can share it, though the e-mail inside may still be null.
 */
package cpdt.domain.dr;

import java.io.Serializable;

/**
 * The e-mail notifications of a delivery specification; the addresses are created when absent.
 */
public class Notification implements Serializable {

    private static final long serialVersionUID = 1L;

    private NotificationEmail clientNotifEmail;
    private NotificationEmail moboNotifEmail;
    private NotificationEmail mailedByNotifEmail;

    public NotificationEmail getClientNotifEmail() {
        if (clientNotifEmail == null) {
            clientNotifEmail = new NotificationEmail();
        }
        return clientNotifEmail;
    }

    public NotificationEmail getMoboNotifEmail() {
        if (moboNotifEmail == null) {
            moboNotifEmail = new NotificationEmail();
        }
        return moboNotifEmail;
    }

    public NotificationEmail getMailedByNotifEmail() {
        if (mailedByNotifEmail == null) {
            mailedByNotifEmail = new NotificationEmail();
        }
        return mailedByNotifEmail;
    }
}
