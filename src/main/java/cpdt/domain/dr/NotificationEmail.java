/*
 * Holds one notification e-mail address, which can be read only and is null if never set.
 */
package cpdt.domain.dr;

import java.io.Serializable;

public class NotificationEmail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String email;

    public String getEmail() {
        return email;
    }
}
